/*
 * Tests the question screen: the list of the user's report types, the camera photo report with its
 * dialog, and the coach report, which collects train details and a coach list before handing over
 * to the param and feedback screens. Each test logs in, then collects the question screen with
 * openNext, and questions() waits for its list so rows can be tapped. Permission and camera
 * results are fed to the activity by hand through Robolectric shadows. Sent data is checked in the
 * local test server's log and in DatabaseHelper rows. startCoachReport must run before
 * fillCoachList, because the coach list appears only after the form's next button.
 */
package com.elvetix;

import static com.elvetix.AppTestSupport.launch;
import static com.elvetix.AppTestSupport.logIn;
import static com.elvetix.AppTestSupport.openNext;
import static com.elvetix.AppTestSupport.row;
import static com.elvetix.AppTestSupport.rows;
import static com.elvetix.AppTestSupport.serverLines;
import static com.elvetix.AppTestSupport.tap;
import static com.elvetix.AppTestSupport.text;
import static com.elvetix.AppTestSupport.type;
import static com.elvetix.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 6: the question list, the photo report and the coach report of the question screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Before
    public void logInAsha() throws Exception {
        AppTestSupport.startServer();
        logIn("ST100", "asha", "secret1");
    }

    private QuestionActivity questions() {
        // openNext uses the intent that logIn left behind, and rows() waits until the list has
        // items and lays it out.
        QuestionActivity activity = openNext(QuestionActivity.class);
        rows(activity.findViewById(R.id.rv_question));
        return activity;
    }

    @Test
    public void questionList_showsTheUsersQuestionsStoresThemAndOpensSubQuestions() {
        QuestionActivity activity = questions();
        assertEquals("ID : asha", text(activity, R.id.tv_question_userid));
        RecyclerView list = activity.findViewById(R.id.rv_question);
        // The first user sees four report types, and all four are also stored for today's date.
        assertEquals("CTS|RBPC|WAT|PMC|", rows(list));
        Cursor stored = new DatabaseHelper(activity).getQuestionOfCurrentUser("7", "21", Utility.getTodayDate());
        assertEquals(4, stored.getCount());

        // The last row is PMC; it opens the sub question list for question 14 and finishes the
        // question screen.
        row(list, 3).performClick();
        SubQuestionActivity sub = openNext(SubQuestionActivity.class);
        assertEquals("14", sub.getIntent().getStringExtra("queId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionList_keepsOnlyTheUsersReportTypesAndBackLogsTheUserOut() {
        // Undoes the login from setup so that the second user can log in on the saved station.
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).userLogout();
        logIn("ST100", "ravi", "secret2");
        QuestionActivity activity = questions();
        // The second user's report type is CTS, so only that question is kept.
        assertEquals("CTS|", rows(activity.findViewById(R.id.rv_question)));

        // The back arrow logs the user out but keeps the station, and returns to the story screen.
        tap(activity, R.id.iv_question_back);
        openNext(StoryActivity.class);
        assertFalse(SharedPrefmanager.getInstance(activity).isUserLoggedIn());
        assertTrue(SharedPrefmanager.getInstance(activity).isStationLoggedIn());
    }

    @Test
    public void photoReport_sendsTheCameraJpegWithProcessAndRemarks() {
        QuestionActivity activity = questions();
        // Without granted permissions, the tap only requests camera and storage under the
        // activity's request code.
        tap(activity, R.id.btn_question_take_picture);
        assertEquals(QuestionActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, and it starts the capture intent.
        activity.onRequestPermissionsResult(QuestionActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        Intent cancelled = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cancelled.getAction());
        // A cancelled capture shows no dialog and deletes the output URI that was created for the
        // photo.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().contains(cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

        // A second grant starts a new capture, and this time the URI is given JPEG bytes before
        // the result arrives.
        activity.onRequestPermissionsResult(QuestionActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera's part: a JPEG behind the content URI, then the result
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(AppTestSupport.jpeg()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_picture_dialog_process)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_picture_dialog_remarks)).setText("platform 2 bins");
        dialog.findViewById(R.id.btn_picture_dialog_ok).performClick();

        // Completion shows as a toast starting with "Image saved"; by then exactly one upload with
        // the process, org, remarks and user must be logged, and the dialog must be closed.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Image saved"));
        assertEquals(1, serverLines("uploadImageReport", "processtype=Washing", "orgID=3", "remarks=platform 2 bins", "userId=21"));
        assertFalse(dialog.isShowing());
    }

    /** Taps a question, fills the form and its coach list, and returns the report's token. */
    private String startCoachReport(QuestionActivity activity, int question, String... coaches) {
        // A question tap shows the extra-data form on the same screen instead of opening a new
        // one.
        row(activity.findViewById(R.id.rv_question), question).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_question_main_extradata).getVisibility());
        type(activity, R.id.et_question_trainno, "12951");
        // The coach count sets how many coach fields the list gets.
        type(activity, R.id.et_question_coachno, String.valueOf(coaches.length));
        // Typing 10 and then appending 30 lets the time watcher add its colon after the hours,
        // which gives 10:30.
        type(activity, R.id.et_question_dept_time, "10");
        ((EditText) activity.findViewById(R.id.et_question_dept_time)).append("30");
        tap(activity, R.id.btn_question_extradata_next);
        // The token is read after next is tapped, once the report exists.
        return SharedPrefmanager.getInstance(activity).getTokenid();
    }

    private void fillCoachList(QuestionActivity activity, String... coaches) {
        LinearLayout list = activity.findViewById(R.id.ll_question_coachlist);
        assertEquals(coaches.length, list.getChildCount());
        // Each coach row holds a label first and its editable field second.
        for (int i = 0; i < coaches.length; i++) {
            ((AppCompatEditText) ((LinearLayout) list.getChildAt(i)).getChildAt(1)).setText(coaches[i]);
        }
        tap(activity, R.id.btn_question_coachlist_next);
    }

    @Test
    public void coachReport_storesACoachRowEachUnderANewTokenAndListsThem() {
        QuestionActivity activity = questions();
        // Question row 2 is WAT; two coaches make a list of two fields.
        startCoachReport(activity, 2, "B1", "B2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nv_question_coachlist).getVisibility());
        fillCoachList(activity, "B1", "B2");

        String token = SharedPrefmanager.getInstance(activity).getTokenid();
        // A new report token of 32 characters is made for this coach report.
        assertEquals(32, token.length());
        Cursor coaches = new DatabaseHelper(activity).getParamOfCurrentUser("7", "21", Utility.getTodayDate(), token);
        assertEquals(2, coaches.getCount());
        coaches.moveToFirst();
        // Column 2 holds the coach number and column 10 the departure time with its colon.
        assertEquals("B1", coaches.getString(2));
        assertEquals("10:30", coaches.getString(10));

        ParamActivity list = openNext(ParamActivity.class);
        assertEquals("WAT", text(list, R.id.tv_param_title));
        RecyclerView rv = list.findViewById(R.id.rv_param);
        assertEquals("Coach 1 B1|Coach 2 B2|", rows(rv));
        // Opening the second coach passes its number to the feedback screen.
        row(rv, 1).performClick();
        UserFeedbackActivity feedback = openNext(UserFeedbackActivity.class);
        assertEquals("B2", feedback.getIntent().getStringExtra("coachNo"));
        assertEquals("Coach 2 B2", text(feedback, R.id.tv_userfeedback_title2));
        RecyclerView pages = feedback.findViewById(R.id.rv_page);
        rows(pages);
        // Each of the two pages gets its first choice.
        for (int i = 0; i < 2; i++) {
            ((RadioButton) ((RadioGroup) row(pages, i).findViewById(R.id.rg_card_page_choice)).getChildAt(0)).performClick();
        }
        tap(feedback, R.id.btn_userfeedback_submit);
        // The request must name the coach, train, time and coach count, with subquestionId sent
        // without a value, and the screen must close.
        waitUntil(() -> serverLines("insertUserFeedback_demo", "coachNo=B2", "trainno=12951", "departtime=10:30", "totalCoachCount=2", "subquestionId=,") == 1
                && feedback.isFinishing());
        openNext(QuestionActivity.class);
        // After sending the second coach, this count query returns one row for the token.
        assertEquals(1, new DatabaseHelper(feedback).getParamOfCurrentUser_no("7", "21", Utility.getTodayDate(), token).getCount());
    }

    @Test
    public void coachReport_startNewDiscardsTheOngoingOne() {
        QuestionActivity first = questions();
        // A first report with one coach is left open, and its token is kept.
        startCoachReport(first, 0, "B1");
        fillCoachList(first, "B1");
        String oldToken = SharedPrefmanager.getInstance(first).getTokenid();
        openNext(ParamActivity.class);

        // Relaunching the screen and starting again while that report is open raises the Alert
        // dialog.
        QuestionActivity again = launch(QuestionActivity.class, null);
        rows(again.findViewById(R.id.rv_question));
        startCoachReport(again, 0, "C1");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert!", shadowOf(ask).getTitle().toString());
        // Neutral means start new: one delete request names the old token, its coach rows are
        // removed, and the coach list opens for the new report.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> serverLines("deleteOngoingReport {tokenid=" + oldToken + "}") == 1);

        assertEquals(0, new DatabaseHelper(again).getParamOfCurrentUser("7", "21", Utility.getTodayDate(), oldToken).getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.nv_question_coachlist).getVisibility());
    }

    @Test
    public void coachCount_takesOnlyOneTo24AndTimesGetTheirColon() {
        QuestionActivity activity = questions();
        EditText count = activity.findViewById(R.id.et_question_coachno);
        // 25 is over the limit, so the field is cleared and a toast states the maximum of 24.
        count.setText("25");
        assertEquals("", count.getText().toString());
        assertEquals("you can enter max 24 coaches!", ShadowToast.getTextOfLatestToast());
        // 0 is also cleared.
        count.setText("0");
        assertEquals("", count.getText().toString());
        count.setText("2");
        // Typing 2 then 4 builds 24 digit by digit; a further 1 would make 241, so it is refused
        // and 24 stays.
        count.append("4");
        assertEquals("24", count.getText().toString());
        count.append("1");
        assertEquals("24", count.getText().toString());

        EditText arrival = activity.findViewById(R.id.et_question_arrival_time);
        // After two digits the watcher appends a colon, so 0 then 9 shows "09:", and the minutes
        // follow to give 09:45.
        arrival.append("0");
        arrival.append("9");
        assertEquals("09:", arrival.getText().toString());
        arrival.append("45");
        assertEquals("09:45", arrival.getText().toString());

        // With the train number empty, next leaves the form in place and the field shows the
        // required error.
        tap(activity, R.id.btn_question_extradata_next);
        assertEquals("This field is required", String.valueOf(((EditText) activity.findViewById(R.id.et_question_trainno)).getError()));
    }
}
