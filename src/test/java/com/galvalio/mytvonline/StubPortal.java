package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.PanelUrl;
import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.stalker.EditPortalActivity;
import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.xc.EditXCPlaylistActivity;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stub server for a test, and the user's way to a logged-in state through the app's own screens:
 * EditPortalActivity / EditXCPlaylistActivity, then ConnectingActivity until it opens Home.
 * Call start() in @Before (it also stores the server's known MAC address) and stop() in @After.
 */
public final class StubPortal {
    public static final String MAC = "00:1A:79:00:00:01";
    public static final String XC_USER = "demo";
    public static final String XC_PASS = "demo123";

    private static StubServer server;

    private StubPortal() {
    }

    /** Starts the server on a free port, points the key-code panel at it and stores MAC; returns its base URL. */
    public static String start() throws Exception {
        server = StubServer.start(0);
        PanelUrl._panelUrl = base() + "/panel/";
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceMacAddress(MAC);
        return base();
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public static String base() {
        return "http://127.0.0.1:" + server.port();
    }

    public static void stop() {
        server.stop();
    }

    /** Fills the stalker form (add mode) and presses Connect; returns the form, whose next started activity tells the outcome. */
    public static EditPortalActivity addStalker(String name, String url) {
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceIsStalker(true);
        EditPortalActivity activity = Robolectric.buildActivity(EditPortalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPortalActivity.class).putExtra("pos", -1)).setup().get();
        fill(activity, R.id.txt_name, name);
        fill(activity, R.id.txt_url, url);
        activity.findViewById(R.id.btn_connect).performClick();
        return activity;
    }

    /** Fills the XC form (add mode) and presses Connect. */
    public static EditXCPlaylistActivity addXc(String name, String url, String username, String password) {
        EditXCPlaylistActivity activity = Robolectric.buildActivity(EditXCPlaylistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditXCPlaylistActivity.class).putExtra("pos", -1)).setup().get();
        fill(activity, R.id.txt_name, name);
        fill(activity, R.id.txt_url, url);
        fill(activity, R.id.txt_username, username);
        fill(activity, R.id.txt_password, password);
        activity.findViewById(R.id.btn_connect).performClick();
        return activity;
    }

    /** Runs ConnectingActivity for the playlist marked last until it finishes (success) or shows its error dialog. */
    public static ConnectingActivity connect() {
        // What the form started is this activity; only what it starts is of interest.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ConnectingActivity activity = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        waitUntil(() -> activity.isFinishing() || activity.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        return activity;
    }

    /** Adds the stub portal ("/c/") as "Stub Portal" and connects; returns the connected activity (Home started). */
    public static ConnectingActivity connectStalker() {
        addStalker("Stub Portal", base() + "/c/");
        return connected(connect());
    }

    /** Adds the stub XC account as "Stub XC" and connects; returns the connected activity (Home started). */
    public static ConnectingActivity connectXc() {
        addXc("Stub XC", base(), XC_USER, XC_PASS);
        return connected(connect());
    }

    private static ConnectingActivity connected(ConnectingActivity activity) {
        assertTrue("connecting failed", activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    /**
     * Runs main-looper tasks one at a time (replies are posted there) until the condition holds;
     * fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static void fill(AppCompatActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
