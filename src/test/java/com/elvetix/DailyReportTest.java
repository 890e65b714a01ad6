/*
 * Exercises the daily sub-question reports end to end: the auditor form, the param list and its
 * choices, the scoring screen, and sending. It checks results both in the app's local database
 * through DatabaseHelper and in the requests the local test server logged. Every test logs in;
 * then openDaily taps a sub question and types an auditor, startDaily goes on to SubParamActivity,
 * and score picks a param and a choice to open UserSubFeedbackActivity. Screens hand over through
 * started intents, so each helper collects the next one with openNext and the helpers must run in
 * that order.
 */
package com.elvetix;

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
import static com.elvetix.ScorecardTest.subQuestions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10 and 13: daily reports, the ongoing report and parameter scoring. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Before
    public void logInAsha() throws Exception {
        AppTestSupport.startServer();
        logIn("ST100", "asha", "secret1");
    }

    /** Taps the PMC sub question at the position and fills the auditor name; the form stays open. */
    private SubQuestionActivity openDaily(int position, String auditor) {
        SubQuestionActivity activity = subQuestions(3);
        // The row tap shows the auditor form on the same screen, which is why this activity is
        // returned rather than a new one.
        row(activity.findViewById(R.id.rv_subque), position).performClick();
        type(activity, R.id.et_subquestion_auditorname, auditor);
        return activity;
    }

    /** Starts the daily report at the position and opens its params. */
    private SubParamActivity startDaily(int position) {
        // A non-empty auditor lets the next button pass its required check; the stored param rows
        // later carry this name.
        SubQuestionActivity activity = openDaily(position, "R. Iyer");
        tap(activity, R.id.btn_subquestion_extradata_next);
        SubParamActivity params = openNext(SubParamActivity.class);
        rows(params.findViewById(R.id.rv_subparam));
        return params;
    }

    /** Taps the param, then its choice, and opens the scoring screen. */
    private UserSubFeedbackActivity score(SubParamActivity params, int param, int choice) {
        // The param tap fills the second list with that param's choices; only the choice tap
        // starts the scoring screen.
        row(params.findViewById(R.id.rv_subparam), param).performClick();
        row(params.findViewById(R.id.rv_subparamChoice), choice).performClick();
        UserSubFeedbackActivity feedback = openNext(UserSubFeedbackActivity.class);
        rows(feedback.findViewById(R.id.rv_subpage));
        return feedback;
    }

    /**
     * The value field of a page row; row() lays the list out first so that the child view exists.
     */
    private static EditText field(RecyclerView pages, int position) {
        return row(pages, position).findViewById(R.id.et_card_page_value);
    }

    @Test
    public void dailyReport_needsAuditorStoresAParamRowEachAndListsTheChoices() {
        // With an empty auditor, next sets the required error on the field and opens nothing.
        SubQuestionActivity form = openDaily(0, "");
        tap(form, R.id.btn_subquestion_extradata_next);
        assertEquals("This field is required", String.valueOf(((EditText) form.findViewById(R.id.et_subquestion_auditorname)).getError()));

        SubParamActivity params = startDaily(0);
        assertEquals("Cleaning Agents|Dusters|", rows(params.findViewById(R.id.rv_subparam)));
        String token = SharedPrefmanager.getInstance(params).getTokenid();
        DatabaseHelper db = new DatabaseHelper(params);
        Cursor stored = db.getSubParamOfCurrentUser("104", "7", "21", Utility.getTodayDate(), token);
        // Two rows match the two params listed; column 1 holds the first param's id and column 10
        // the auditor name.
        assertEquals(2, stored.getCount());
        stored.moveToFirst();
        assertEquals("201", stored.getString(1));
        assertEquals("R. Iyer", stored.getString(10));

        // Tapping the params in turn replaces the choice list each time, and going back to the
        // first shows its own choices again.
        row(params.findViewById(R.id.rv_subparam), 0).performClick();
        assertEquals("Phenyl|Soap|", rows(params.findViewById(R.id.rv_subparamChoice)));
        row(params.findViewById(R.id.rv_subparam), 1).performClick();
        assertEquals("Cotton|", rows(params.findViewById(R.id.rv_subparamChoice)));
        row(params.findViewById(R.id.rv_subparam), 0).performClick();
        assertEquals("Phenyl|Soap|", rows(params.findViewById(R.id.rv_subparamChoice)));
        // After the repeated param taps, this query still returns exactly two rows for param 201.
        assertEquals(2, db.getSubParamExOfCurrentUser_no("104", "7", "21", Utility.getTodayDate(), token, "201").getCount());
    }

    @Test
    public void ongoingReport_resumesWithNewAuditorOrStartsNew() {
        // Starting the daily report at position 1 creates the report token that the later delete
        // request must name.
        String token = SharedPrefmanager.getInstance(startDaily(1)).getTokenid();

        SubQuestionActivity resume = openDaily(1, "S. Nair");
        LinearLayout status = resume.findViewById(R.id.ll_subquestion_extradata_report_status);
        // The Ongoing button is the second child of the status area's first row, so it is reached
        // by position rather than by id.
        Button ongoing = (Button) ((LinearLayout) status.getChildAt(0)).getChildAt(1);
        assertEquals("Ongoing", ongoing.getText().toString());
        // Resuming opens the params again, and the stored rows now carry the auditor typed this
        // time.
        ongoing.performClick();
        openNext(SubParamActivity.class);
        Cursor rows = new DatabaseHelper(resume).getSubParamOfCurrentUser("105", "7", "21", Utility.getTodayDate(), token);
        rows.moveToFirst();
        assertEquals("S. Nair", rows.getString(10));

        SubQuestionActivity startNew = openDaily(1, "T. Roy");
        // Tapping next instead of Ongoing while a report is open raises the Alert dialog; its
        // neutral button starts a new report.
        tap(startNew, R.id.btn_subquestion_extradata_next);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert!", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Exactly one delete request naming the old token must reach the server; after it, the
        // local rows and the saved token are cleared too.
        waitUntil(() -> serverLines("deleteOngoingReport {tokenid=" + token + "}") == 1);
        assertEquals(0, new DatabaseHelper(startNew).getSubParamOfCurrentUser_no("7", "21", Utility.getTodayDate(), token).getCount());
        assertEquals(null, SharedPrefmanager.getInstance(startNew).getTokenid());
    }

    @Test
    public void paramScoring_totalsDefaultsAndPicksThenSendsAndReturnsToSubQuestions() {
        SubParamActivity params = startDaily(0);
        UserSubFeedbackActivity feedback = score(params, 0, 0);
        assertEquals("Cleaning Agents", text(feedback, R.id.tv_subuserfeedback_title));
        RecyclerView pages = feedback.findViewById(R.id.rv_subpage);
        assertEquals("Stock Available|Quality|", rows(pages));
        // Each page starts on its first radio choice, and those defaults total 20.
        assertEquals("Total Score - 20", text(feedback, R.id.tv_subuserfeedback_total_score));

        RadioGroup stock = row(pages, 0).findViewById(R.id.rg_card_page_choice);
        assertTrue(((RadioButton) stock.getChildAt(0)).isChecked());
        ((RadioButton) stock.getChildAt(1)).performClick();
        assertEquals("Total Score - 10", text(feedback, R.id.tv_subuserfeedback_total_score));
        ((RadioButton) ((RadioGroup) row(pages, 1).findViewById(R.id.rg_card_page_choice)).getChildAt(2)).performClick();
        assertEquals("Total Score - 3", text(feedback, R.id.tv_subuserfeedback_total_score));

        String token = SharedPrefmanager.getInstance(feedback).getTokenid();
        // With no active network, submit only shows a toast; the screen stays open and both stored
        // param rows remain.
        offline(feedback, () -> tap(feedback, R.id.btn_subuserfeedback_submit));
        assertEquals("Internet is required!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(2, new DatabaseHelper(feedback).getSubParamOfCurrentUser_no("7", "21", Utility.getTodayDate(), token).getCount());
        tap(feedback, R.id.btn_subuserfeedback_submit);
        // One insert request must carry the param id, the texts for both pages, the auditor and
        // the choice name, and the screen closes only after that.
        waitUntil(() -> serverLines("insertSubUserFeedback", "paramid=201", "6@!#!@0", "7@!#!@3", "auditorname=R. Iyer", "extra_manpower=Phenyl") == 1
                && feedback.isFinishing());
        assertEquals("Saved 2 values for param 201", ShadowToast.getTextOfLatestToast());
        // Sending returns to the sub question list for question 14, the same question the PMC row
        // opens.
        SubQuestionActivity back = openNext(SubQuestionActivity.class);
        assertEquals("14", back.getIntent().getStringExtra("queId"));
    }

    @Test
    public void manpowerLog_startsFromEachChoicesTargetAndCompletesTheSubQuestion() {
        // Position 2 is a sub question whose pages are number fields with no total score.
        SubParamActivity params = startDaily(2);
        UserSubFeedbackActivity morning = score(params, 0, 0);
        RecyclerView pages = morning.findViewById(R.id.rv_subpage);
        // The first field starts from the chosen choice's target value, which is 12 for the first
        // choice.
        assertEquals("12", field(pages, 0).getText().toString());
        assertEquals(View.GONE, morning.findViewById(R.id.tv_subuserfeedback_total_score).getVisibility());
        // Only the second field is changed; the first is sent with its prefilled value.
        field(pages, 1).setText("11");
        tap(morning, R.id.btn_subuserfeedback_submit);
        waitUntil(() -> serverLines("insertSubUserFeedback", "extra_manpower=Morning Shift", "10@!#!@12", "11@!#!@11") == 1 && morning.isFinishing());

        // After sending, the app returns to the params screen because this report still has
        // choices left.
        SubParamActivity again = openNext(SubParamActivity.class);
        RecyclerView list = again.findViewById(R.id.rv_subparam);
        rows(list);
        // The param stays unticked while one of its choices is unsent; the sent choice is ticked,
        // and tapping it again is refused with a toast.
        assertFalse(ticked(list, 0));
        row(list, 0).performClick();
        assertTrue(ticked(again.findViewById(R.id.rv_subparamChoice), 0));
        row(again.findViewById(R.id.rv_subparamChoice), 0).performClick();
        assertEquals("this report is already taken", ShadowToast.getTextOfLatestToast());

        // The second choice starts at 8; sending it completes the param, so the app goes on to the
        // question list.
        UserSubFeedbackActivity evening = score(again, 0, 1);
        assertEquals("8", field(evening.findViewById(R.id.rv_subpage), 0).getText().toString());
        tap(evening, R.id.btn_subuserfeedback_submit);
        waitUntil(() -> serverLines("insertSubUserFeedback", "extra_manpower=Evening Shift", "10@!#!@8") == 1 && evening.isFinishing());
        openNext(QuestionActivity.class);

        // Reopening the sub questions shows the finished one ticked and the untouched first one
        // unticked.
        SubQuestionActivity done = subQuestions(3);
        RecyclerView subQuestions = done.findViewById(R.id.rv_subque);
        assertTrue(ticked(subQuestions, 2));
        assertFalse(ticked(subQuestions, 0));
    }
}
