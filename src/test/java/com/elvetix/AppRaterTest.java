/*
 * Drives the question list through Robolectric and checks when the rating prompt appears and what
 * its buttons do, by writing and reading the launch count, first-launch time and opt-out flag in
 * the app's shared preferences. Each test first logs in against the local test server.
 * openQuestions then relaunches the list and scans the dialogs shown since its reset for one whose
 * title starts with "Rate ". Every opening raises the launch counter, so the expected counts
 * depend on how many times openQuestions runs.
 */
package com.elvetix;

import static com.elvetix.AppTestSupport.launch;
import static com.elvetix.AppTestSupport.logIn;
import static com.elvetix.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: the rating prompt that the question list asks AppRater for. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * Milliseconds in a day; the tests back-date the first launch by 4 * DAY so the day condition
     * is already met.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private SharedPreferences prefs;

    @Before
    public void logInAsha() throws Exception {
        AppTestSupport.startServer();
        logIn("ST100", "asha", "secret1");
        // This is the preference file the app reads; the tests write launch_count and
        // date_firstlaunch into it directly so they need not wait real days.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("beatlebarissharedpref", 0);
    }

    /** Opens the question list and returns the rating dialog that it showed, or null. */
    private AlertDialog openQuestions() {
        // Clears the record of shown dialogs so that a prompt from an earlier opening is not taken
        // for this one.
        ShadowDialog.reset();
        launch(QuestionActivity.class, null);
        // A condition that always holds makes waitUntil idle the main looper once, which lets
        // posted work, such as showing the dialog, run.
        waitUntil(() -> true);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("Rate ")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void rateNow_opensTheStorePageAfterThreeLaunchesAndThreeDays() {
        // Two counted launches plus this opening make three, and a first launch four days ago
        // passes the day check, so the prompt shows.
        prefs.edit().putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        AlertDialog dialog = openQuestions();
        assertEquals("Rate Acme Metrics - Score Cards", shadowOf(dialog).getTitle().toString());

        // Drops the intents started during login, so the next started activity is the one the
        // neutral button fires.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elvetix", store.getDataString());
    }

    @Test
    public void prompt_waitsForLaunchesAndDaysAndNoThanksStopsItForGood() {
        // With fresh preferences the first launch is now, so three openings show no prompt yet
        // still leave the count at 3.
        assertNull(openQuestions());
        assertNull(openQuestions());
        assertNull(openQuestions());
        assertEquals(3, prefs.getLong("launch_count", 0));

        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        AlertDialog later = openQuestions();
        // The positive button only postpones: the opt-out flag stays false, so the next opening
        // shows the prompt again.
        click(later, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("dontshowagain", false));

        AlertDialog noThanks = openQuestions();
        click(noThanks, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertNull(openQuestions());
        // The list was opened six times but the count is 5, so once the opt-out flag is set, an
        // opening no longer counts as a launch.
        assertEquals(5, prefs.getLong("launch_count", 0));
    }
}
