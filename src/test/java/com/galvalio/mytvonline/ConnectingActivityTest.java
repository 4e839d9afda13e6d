/*
 * Runs ConnectingActivity against the server at the URL StubPortal.start returns, for stalker and
 * XC playlists, and checks what a connection leaves behind: shared-preference values, the category
 * filters on NewTVApp and the Realm rows. setUp and tearDown start and stop the server around
 * every test, so each test gets a fresh one. A refused login or an unreachable host must end in
 * the alert tagged "fragment_alert". Back must stop a connection, even one still waiting on a
 * silent host, so that no further screen, alert, channel or last-playlist mark appears afterwards.
 */
package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.stalker.SelectPortalActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.MovieModel;
import com.galvalio.mytvonline.models.PlayListModel;
import com.galvalio.mytvonline.models.SeriesModel;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConnectingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the preferences that the activity writes, through the same application context.
     */
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /**
     * Counts stored objects of the class in the default Realm; it checks how many channels, movies
     * and series a login saved, and that none were saved after back.
     */
    private static int count(Class<? extends io.realm.RealmModel> clazz) {
        return Realm.getDefaultInstance().where(clazz).findAll().size();
    }

    /** The error dialog is up; OK leads back to the list with the playlist no longer marked last. */
    private void assertErrorBackToList() {
        // The playlist added just before is the one connected; a null dialog on the next line
        // means the connection did not fail.
        ConnectingActivity activity = StubPortal.connect();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPortalActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("is_home", true));
        GetRealmModels.getPlaylistModelsFromDevice(app);
        assertNull(GetRealmModels.getLastPlayListModel(app));
    }

    @Test
    public void stalkerLoginStoresTokenCategoriesAndChannels() {
        StubPortal.connectStalker();
        PlayListModel portal = GetRealmModels.getLastPlayListModel(app);
        // The user id kept in preferences matches the one stored on the playlist.
        assertEquals(portal.getUserID(), prefs.getSharedPreferenceUserId());
        assertFalse(prefs.getSharedPreferenceToken().isEmpty());
        assertFalse(prefs.getSharedPreferenceIsStalkerHtml());
        // The stored host URL is the bare base, without a path.
        assertEquals(base, prefs.getSharedPreferenceHostUrl());
        assertEquals("News", prefs.getSharedPreferenceLiveCategory().get(0).getName());
        // These counts follow the server's data: 4 live, 3 VOD and 2 series categories, and 8
        // channels, of which number 3 is "Goal Arena".
        assertEquals(4, NewTVApp.live_categories_filter.size());
        assertEquals(3, NewTVApp.vod_categories_filter.size());
        assertEquals(2, NewTVApp.series_categories_filter.size());
        assertEquals(8, count(EPGChannel.class));
        assertEquals("Goal Arena", GetRealmModels.getChannelByNumber(app, 3).getName());
    }

    @Test
    public void middlewarePortalIsMarkedHtml() {
        // A URL under /stalker_portal/c/index.html sets the HTML flag, which the plain /c/ portal
        // of the first test leaves false.
        StubPortal.addStalker("Middleware", base + "/stalker_portal/c/index.html");
        assertTrue(StubPortal.connect().isFinishing());
        assertTrue(prefs.getSharedPreferenceIsStalkerHtml());
        assertEquals(8, count(EPGChannel.class));
    }

    @Test
    public void xcLoginStoresStreamsAndKeepsTheExpiryDate() {
        StubPortal.connectXc();
        assertEquals(StubPortal.XC_USER, prefs.getSharedPreferenceUsername());
        assertEquals(4, prefs.getSharedPreferenceLiveCategory().size());
        assertEquals(8, count(EPGChannel.class));
        assertEquals(23, count(MovieModel.class));
        assertEquals(3, count(SeriesModel.class));
        // The expiry is kept as Unix seconds, hence the comparison with milliseconds / 1000; it
        // must lie in the future, and the same string is copied onto the playlist.
        long exp = Long.parseLong(prefs.getSharedPreferenceExpiredDate());
        assertTrue(exp > System.currentTimeMillis() / 1000);
        GetRealmModels.getPlaylistModelsFromDevice(app);
        assertEquals(String.valueOf(exp), GetRealmModels.getLastPlayListModel(app).getExpire_date());
    }

    @Test
    public void refusedLoginOrUnreachableServerEndsInTheErrorDialog() throws Exception {
        // Four failures in turn, each closed from the alert: a wrong password, an expired account,
        // an unknown MAC address and a port with nothing listening.
        StubPortal.addXc("Stub XC", base, StubPortal.XC_USER, "wrong");
        assertErrorBackToList();
        StubPortal.addXc("Old XC", base, "old", "old123"); // expired
        assertErrorBackToList();
        prefs.setSharedPreferenceMacAddress("00:1A:79:FF:FF:FF"); // unknown to the portal
        StubPortal.addStalker("Stub Portal", base + "/c/");
        assertErrorBackToList();
        int port;
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StubPortal.addStalker("Gone", "http://127.0.0.1:" + port + "/c/");
        assertErrorBackToList();
    }

    @Test
    public void backStopsConnecting_evenWhileTheHostIsSlow() throws Exception {
        // Dropping the ConnectingActivity intent that EditPortalActivity started means the next
        // started activity read in back comes from the connection screen itself.
        shadowOf(StubPortal.addStalker("Stub Portal", base + "/c/")).clearNextStartedActivities();
        ConnectingActivity activity = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        // Waiting until the host URL is saved shows that the login is under way before back is
        // pressed.
        StubPortal.waitUntil(() -> base.equals(prefs.getSharedPreferenceHostUrl())); // logging in
        back(activity);
        assertStopped(activity);
        // The socket is never accepted, so connections can complete but no bytes ever come back,
        // and the client waits on its read.
        try (ServerSocket slow = new ServerSocket(0)) { // takes connections and never answers
            shadowOf(StubPortal.addStalker("Slow", "http://127.0.0.1:" + slow.getLocalPort() + "/c/")).clearNextStartedActivities();
            long start = System.currentTimeMillis();
            activity = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
            // Building the activity must not block on the host; setup has to return within 5 s.
            assertTrue(System.currentTimeMillis() - start < 5000); // the screen is up before the host answers
            back(activity);
        } // now the host answers, too late
        // The failure that comes when the socket closes arrives after back, and must start nothing
        // and show no alert.
        assertStopped(activity);
    }

    private void back(ConnectingActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back leads straight to SelectPortalActivity.
        assertEquals(SelectPortalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertStopped(ConnectingActivity activity) {
        // Waits 500 ms of wall-clock time so that late callbacks can run, then requires that
        // nothing was started, shown or stored.
        long end = System.currentTimeMillis() + 500;
        StubPortal.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertEquals(0, count(EPGChannel.class));
        assertNull(GetRealmModels.getLastPlayListModel(app));
    }
}
