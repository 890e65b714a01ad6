/*
 * Checks station and user login through their screens against the local test server, the
 * forwarding that StationLoginActivity does on start when logins are saved, and logout from the
 * story screen. Login state lives in SharedPrefmanager, so the tests read it there after the
 * screens act. Each screen hands over to the next through a started intent, which openNext
 * collects and launches. Server replies arrive asynchronously, so waitUntil idles the looper until
 * a screen finishes or a toast appears.
 */
package com.elvetix;

import static com.elvetix.AppTestSupport.launch;
import static com.elvetix.AppTestSupport.logIn;
import static com.elvetix.AppTestSupport.openNext;
import static com.elvetix.AppTestSupport.tap;
import static com.elvetix.AppTestSupport.text;
import static com.elvetix.AppTestSupport.type;
import static com.elvetix.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elvetix.utils.SharedPrefmanager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: station login, the story screen and user login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        // Only the server is started here, because these tests exercise the login screens
        // themselves.
        AppTestSupport.startServer();
    }

    @Test
    public void stationLogin_savesStationAndOpensStory() {
        StationLoginActivity login = launch(StationLoginActivity.class, null);
        type(login, R.id.et_station_login_stationid, "ST100");
        tap(login, R.id.btn_station_login_continue);
        // The login finishes only after the reply is handled, so waiting for isFinishing also
        // waits for the saved station.
        waitUntil(login::isFinishing);

        StoryActivity story = openNext(StoryActivity.class);
        assertEquals("Central Station", text(story, R.id.tv_story_station_name));
        // Org id 3 comes from the station reply; the photo upload in the question tests sends the
        // same value as orgID.
        assertEquals("3", SharedPrefmanager.getInstance(story).getStationData().getOrgid());
    }

    @Test
    public void stationLogin_refusesEmptyFieldAndUnknownId() {
        StationLoginActivity login = launch(StationLoginActivity.class, null);
        // An empty id is refused on the spot: the field gets the required error.
        tap(login, R.id.btn_station_login_continue);
        EditText field = login.findViewById(R.id.et_station_login_stationid);
        assertEquals("This field is required", String.valueOf(field.getError()));

        type(login, R.id.et_station_login_stationid, "NOPE");
        tap(login, R.id.btn_station_login_continue);
        // The unknown id gets a toast, nothing is saved, and the screen stays open.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid station login id", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefmanager.getInstance(login).isStationLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedLogin_isForwardedOnStart() {
        logIn("ST100", "asha", "secret1");
        openNext(QuestionActivity.class);

        // With both station and user saved, opening station login forwards straight to the
        // question list.
        launch(StationLoginActivity.class, null);
        assertEquals(QuestionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After a user logout the station is still saved, so the forward stops at the story
        // screen.
        SharedPrefmanager.getInstance(RuntimeEnvironment.getApplication()).userLogout();
        launch(StationLoginActivity.class, null);
        assertEquals(StoryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void story_logoutForgetsLoginAndReturnsToStationLogin() {
        logIn("ST100", "asha", "secret1");
        StoryActivity story = launch(StoryActivity.class, null);
        // Logout on the story screen finishes it, clears both saved logins and opens station
        // login.
        tap(story, R.id.tv_story_logout);

        assertTrue(story.isFinishing());
        openNext(StationLoginActivity.class);
        SharedPrefmanager prefs = SharedPrefmanager.getInstance(story);
        assertFalse(prefs.isStationLoggedIn());
        assertFalse(prefs.isUserLoggedIn());
    }

    @Test
    public void userLogin_savesUserAndOpensQuestions() {
        logIn("ST100", "ravi", "secret2");

        QuestionActivity questions = openNext(QuestionActivity.class);
        // The display name and report type shown for the second user come from that user's login
        // reply.
        assertEquals("Name : Ravi Kumar", text(questions, R.id.tv_question_username));
        assertEquals("CTS", SharedPrefmanager.getInstance(questions).getUserData().getReportType());
    }

    @Test
    public void userLogin_refusesEmptyFieldsAndWrongPassword() {
        StationLoginActivity station = launch(StationLoginActivity.class, null);
        type(station, R.id.et_station_login_stationid, "ST100");
        tap(station, R.id.btn_station_login_continue);
        waitUntil(station::isFinishing);

        // Launched directly rather than through the story screen, since only the saved station is
        // needed.
        UserLoginActivity user = launch(UserLoginActivity.class, null);
        tap(user, R.id.btn_user_login);
        assertEquals("This field is required", String.valueOf(((EditText) user.findViewById(R.id.et_user_login_username)).getError()));
        type(user, R.id.et_user_login_username, "asha");
        tap(user, R.id.btn_user_login);
        // The password error appears once the username is filled, so the two required checks are
        // shown one at a time.
        assertEquals("This field is required", String.valueOf(((EditText) user.findViewById(R.id.et_user_login_password)).getError()));

        type(user, R.id.et_user_login_password, "wrong");
        tap(user, R.id.btn_user_login);
        // A wrong password gets a toast and leaves no user id saved.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefmanager.getInstance(user).isUserLoggedIn());
        assertNull(SharedPrefmanager.getInstance(user).getUserData().getUserId());
    }
}
