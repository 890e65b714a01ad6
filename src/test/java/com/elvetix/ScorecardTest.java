package com.elvetix;

import static com.elvetix.AppTestSupport.launch;
import static com.elvetix.AppTestSupport.logIn;
import static com.elvetix.AppTestSupport.offline;
import static com.elvetix.AppTestSupport.openNext;
import static com.elvetix.AppTestSupport.row;
import static com.elvetix.AppTestSupport.rows;
import static com.elvetix.AppTestSupport.serverLines;
import static com.elvetix.AppTestSupport.tap;
import static com.elvetix.AppTestSupport.text;
import static com.elvetix.AppTestSupport.ticked;
import static com.elvetix.AppTestSupport.type;
import static com.elvetix.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 11 and 12: the sub question list, a scorecard report, coach scoring and the CTS remarks. */
@RunWith(RobolectricTestRunner.class)
public class ScorecardTest {

    @Before
    public void logInAsha() throws Exception {
        AppTestSupport.startServer();
        logIn("ST100", "asha", "secret1");
    }

    /** Opens the question list and taps the question at the position (0 CTS, 1 RBPC, 2 WAT, 3 PMC). */
    static SubQuestionActivity subQuestions(int question) {
        QuestionActivity questions = launch(QuestionActivity.class, null);
        row(questions.findViewById(R.id.rv_question), question).performClick();
        SubQuestionActivity activity = openNext(SubQuestionActivity.class);
        rows(activity.findViewById(R.id.rv_subque));
        return activity;
    }

    /** Fills the scorecard form with the coaches, goes through the coach list and opens the coach screen. */
    private SubParamActivity startScorecard(int question, String... coaches) {
        SubQuestionActivity activity = subQuestions(question);
        row(activity.findViewById(R.id.rv_subque), 0).performClick();
        type(activity, R.id.et_subquestion_trainno, "12951");
        type(activity, R.id.et_subquestion_coachno, String.valueOf(coaches.length));
        type(activity, R.id.et_subquestion_dept_time, "18");
        ((TextView) activity.findViewById(R.id.et_subquestion_dept_time)).append("05");
        type(activity, R.id.et_subquestion_arrival_time, "07:55");
        tap(activity, R.id.btn_subquestion_extradata_next);
        LinearLayout list = activity.findViewById(R.id.ll_subquestion_coachlist);
        for (int i = 0; i < coaches.length; i++) {
            ((AppCompatEditText) ((LinearLayout) list.getChildAt(i)).getChildAt(1)).setText(coaches[i]);
        }
        tap(activity, R.id.btn_subquestion_coachlist_next);
        return openNext(SubParamActivity.class);
    }

    /** Picks the choice with the given text on each page, in order. */
    private static void pick(RecyclerView pages, String... choices) {
        for (int i = 0; i < choices.length; i++) {
            RadioGroup group = row(pages, i).findViewById(R.id.rg_card_page_choice);
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton button = (RadioButton) group.getChildAt(j);
                if (button.getText().toString().equals(choices[i])) {
                    button.performClick();
                }
            }
        }
    }

    @Test
    public void subQuestionList_showsTitleUserStationAndTheFormOfItsType() {
        SubQuestionActivity activity = subQuestions(3);
        assertEquals("PMC", text(activity, R.id.tv_subque_title));
        assertEquals("Name : Asha Rao", text(activity, R.id.tv_subquestion_username));
        assertEquals("Station Name : Central Station", text(activity, R.id.tv_subquestion_station_name));
        assertEquals("Division Name : North Division", text(activity, R.id.tv_subquestion_division_name));
        RecyclerView list = activity.findViewById(R.id.rv_subque);
        assertEquals("Daily Consumables|Daily Machines|Manpower Log|Daily Performance|", rows(list));

        row(list, 2).performClick();
        assertEquals("Manpower Log", text(activity, R.id.tv_subque_title));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_subquestion_auditorname).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_subquestion_scorecard).getVisibility());
        tap(activity, R.id.iv_subque_back);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("PMC", text(activity, R.id.tv_subque_title));

        SubQuestionActivity rbpc = subQuestions(1);
        row(rbpc.findViewById(R.id.rv_subque), 0).performClick();
        assertEquals(View.VISIBLE, rbpc.findViewById(R.id.ll_subquestion_work_start_complet).getVisibility());
        assertEquals(View.GONE, rbpc.findViewById(R.id.ll_subquestion_arrival_time).getVisibility());
        type(rbpc, R.id.et_subquestion_trainno, "12951");
        tap(rbpc, R.id.btn_subquestion_extradata_next);
        assertEquals("This field is required", String.valueOf(((EditText) rbpc.findViewById(R.id.et_subquestion_coachno)).getError()));
    }

    @Test
    public void scorecard_storesACoachRowEachAndListsTheCoaches() {
        SubParamActivity coaches = startScorecard(0, "B1", "B2");
        assertEquals("CTS", text(coaches, R.id.tv_subparam_title));
        assertEquals("Coach 1 B1|Coach 2 B2|", rows(coaches.findViewById(R.id.rv_subparam)));

        String token = SharedPrefmanager.getInstance(coaches).getTokenid();
        Cursor stored = new DatabaseHelper(coaches).getSubParamOfCurrentUser("101", "7", "21", Utility.getTodayDate(), token);
        assertEquals(2, stored.getCount());
        stored.moveToFirst();
        assertEquals("18:05", stored.getString(12));
        assertEquals("07:55", stored.getString(14));
        assertEquals("B1", stored.getString(18));
    }

    @Test
    public void coachScoring_totalsAndSendsEachCoachThenTheCtsRemarks() {
        SubParamActivity coaches = startScorecard(0, "B1", "B2");
        String token = SharedPrefmanager.getInstance(coaches).getTokenid();
        row(coaches.findViewById(R.id.rv_subparam), 0).performClick();

        UserFeedbackActivity feedback = openNext(UserFeedbackActivity.class);
        RecyclerView pages = feedback.findViewById(R.id.rv_page);
        rows(pages);
        pick(pages, "9", "X");
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_userfeedback_remarks).getVisibility());
        pick(pages, "9", "X", "-");
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ll_userfeedback_remarks).getVisibility());
        assertEquals("Total Coach Score - 9", text(feedback, R.id.tv_userfeedback_total_score));
        pick(pages, "7");
        assertEquals("Total Coach Score - 7", text(feedback, R.id.tv_userfeedback_total_score));
        offline(feedback, () -> tap(feedback, R.id.btn_userfeedback_submit));
        assertEquals("Internet is required!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(2, new DatabaseHelper(feedback).getSubParamOfCurrentUser_no("7", "21", Utility.getTodayDate(), token).getCount());
        tap(feedback, R.id.btn_userfeedback_submit);
        waitUntil(() -> serverLines("insertUserFeedback_demo", "tokenid=" + token, "coachNo=B1") == 1 && feedback.isFinishing());
        assertEquals(1, serverLines("tokenid=" + token, "coachNo=B1", "1@!#!@7", "2@!#!@X", "3@!#!@-", "trainno=12951", "arrivaltime=07:55"));
        assertEquals(0, serverLines("workcompletetime=Coach"));
        assertEquals("Saved 3 values for Coach 1 B1", ShadowToast.getTextOfLatestToast());

        SubParamActivity next = openNext(SubParamActivity.class);
        RecyclerView list = next.findViewById(R.id.rv_subparam);
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));
        row(list, 0).performClick();
        assertEquals("this report is already taken", ShadowToast.getTextOfLatestToast());

        row(list, 1).performClick();
        UserFeedbackActivity second = openNext(UserFeedbackActivity.class);
        RecyclerView secondPages = second.findViewById(R.id.rv_page);
        rows(secondPages);
        pick(secondPages, "10", "10", "10");
        assertEquals("Total Coach Score - 30", text(second, R.id.tv_userfeedback_total_score));
        tap(second, R.id.btn_userfeedback_submit);
        waitUntil(second::isFinishing);

        RemarksCTSActivity remarks = openNext(RemarksCTSActivity.class);
        type(remarks, R.id.et_remarkscts_coach1, "B1");
        type(remarks, R.id.et_remarkscts_remark1, "torn seat");
        type(remarks, R.id.et_remarkscts_coach2, "B2");
        type(remarks, R.id.et_remarkscts_remark2, "clean");
        offline(remarks, () -> tap(remarks, R.id.btn_remarkscts_submit));
        assertEquals("Internet is required!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(remarks).peekNextStartedActivity());
        tap(remarks, R.id.btn_remarkscts_submit);
        waitUntil(() -> serverLines("insertUserFeedback_demo", "tokenid=" + token, "15@!#!@[\"B1:torn seat\",\"B2:clean\",\":\"]") == 1
                && shadowOf(remarks).peekNextStartedActivity() != null);
        openNext(QuestionActivity.class);
    }
}
