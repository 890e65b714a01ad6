package com.elvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.VolleySingleton;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server once for all tests and drives the app's screens as a user would. */
final class AppTestSupport {
    /** Every line that the stand-in server printed, one a request. */
    static final List<String> SERVER_LOG = new CopyOnWriteArrayList<>();
    private static Process server;

    private AppTestSupport() {
    }

    static synchronized void startServer() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            server = new ProcessBuilder(java, "stubs/ApiServer.java", String.valueOf(port)).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        SERVER_LOG.add(line);
                    }
                } catch (Exception ignored) {
                    // the server stopped
                }
            });
            reader.setDaemon(true);
            reader.start();
            long deadline = System.currentTimeMillis() + 30_000;
            while (SERVER_LOG.stream().noneMatch(l -> l.contains("listening"))) {
                if (System.currentTimeMillis() > deadline || !server.isAlive()) {
                    fail("stand-in server did not start: " + SERVER_LOG);
                }
                Thread.sleep(50);
            }
            System.setProperty(VolleySingleton.API_URL_PROPERTY, "http://127.0.0.1:" + port);
        }
    }

    /** Runs the main looper, with short sleeps, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** How many server log lines mention every one of the texts. */
    static long serverLines(String... texts) {
        return SERVER_LOG.stream().filter(l -> Arrays.stream(texts).allMatch(l::contains)).count();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks that the newest started intent opens the given screen, forgets the older ones, and opens it. */
    static <T extends Activity> T openNext(Class<T> type) {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older screens
        }
        assertNotNull("no screen was opened", last);
        assertEquals(type.getName(), last.getComponent().getClassName());
        return launch(type, last);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show rows, lays it out and returns the row views' texts joined. */
    static String rows(RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_card_question_name);
            name = name != null ? name : list.getChildAt(i).findViewById(R.id.tv_card_page_name);
            sb.append(name.getText()).append('|');
        }
        return sb.toString();
    }

    /** The row at the position, laid out by rows(). */
    static ViewGroup row(RecyclerView list, int position) {
        rows(list);
        return (ViewGroup) list.getChildAt(position);
    }

    static boolean ticked(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.iv_card_question_tick).getVisibility() == View.VISIBLE;
    }

    /** Runs the step with no network, as on a phone without signal. */
    static void offline(Activity activity, Runnable step) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        step.run();
        shadowOf(manager).setActiveNetworkInfo(online);
    }

    /** A small JPEG, as a camera would leave behind the content URI. */
    static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the station and the user in through their screens; the question list is opened next. */
    static void logIn(String stationLoginId, String username, String password) {
        StationLoginActivity station = launch(StationLoginActivity.class, null);
        type(station, R.id.et_station_login_stationid, stationLoginId);
        tap(station, R.id.btn_station_login_continue);
        waitUntil(() -> SharedPrefmanager.getInstance(station).isStationLoggedIn());
        UserLoginActivity user = openNextAfter(StoryActivity.class, R.id.btn_story_continue, UserLoginActivity.class);
        type(user, R.id.et_user_login_username, username);
        type(user, R.id.et_user_login_password, password);
        tap(user, R.id.btn_user_login);
        waitUntil(() -> SharedPrefmanager.getInstance(user).isUserLoggedIn());
    }

    /** Opens the next screen, taps a button on it and opens the screen that follows. */
    static <T extends Activity> T openNextAfter(Class<? extends Activity> screen, int button, Class<T> then) {
        tap(openNext(screen), button);
        return openNext(then);
    }
}
