/*
 * Tests the XC series player against the stub server's XC account. setUp logs in through the XC
 * form, fetches series 301's info over Retrofit and stores season "1"'s episodes in preferences;
 * episode_pos then picks from that list, so positions 0, 1 and 2 stand for episodes 3011, 3012 and
 * 3013 in these tests. start builds the activity through an ActivityController kept in a field, so
 * a test can pause, stop and restart the same instance. playing() is the common wait condition:
 * the player is ready and its current URI is base/series/user/password/id.mp4, which also checks
 * the credentials that went into the URL.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.shownRow;
import static com.galvalio.mytvonline.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvalio.mytvonline.activities.xc.XCSeriesPlayActivity;
import com.galvalio.mytvonline.dialog.PositionDlg;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PositionModel;
import com.galvalio.mytvonline.remote.RetroClass;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 16: the XC series player, logged in to the stub server's XC account, with season 1 of
 * "Harbor Lights" (episodes 3011, 3012, 3013) stored as the series screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class XCSeriesPlayActivityTest {
    SharedPreferenceHelper prefs;
    XCSeriesPlayActivity activity;
    /**
     * Kept from start so lifecycle steps (userLeaving, pause, stop, restart, resume) run on the
     * activity being tested.
     */
    ActivityController<XCSeriesPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
        StubPortal.connectXc();
        prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Blocking execute on the test thread; takes season "1" from the episode map returned for
        // series 301 and stores it before any activity starts.
        prefs.setSharedPreferenceEpisodeModels(RetroClass.getAPIService(StubPortal.base())
                .get_series_info(StubPortal.XC_USER, StubPortal.XC_PASS, "301").execute().body().getEpisodes().get("1"));
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    @Test
    public void playsEpisode_overlayButtonsChangeEpisode_exitAsksAndSavesPosition() {
        activity = start(1);
        // Position 1 of the stored season is episode 3012.
        waitFor(() -> playing("3012"));
        // The overlay is on screen as soon as playback starts, under the tag "fragment_alert".
        DialogFragment overlay = dialog("fragment_alert");
        assertNotNull(overlay);
        for (int id : new int[]{R.id.image_rewind, R.id.image_forward, R.id.image_subtitle, R.id.image_audio})
            assertTrue(overlay.getView().findViewById(id).isFocusable());

        // Next moves from 3012 to 3013, and previous on the reopened overlay goes back to 3012.
        overlay.getView().findViewById(R.id.image_next).performClick();
        waitFor(() -> playing("3013"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)); // the overlay again
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_alert");
        dialog("fragment_alert").getView().findViewById(R.id.image_previous).performClick();
        waitFor(() -> playing("3012"));

        // The episode list of the full overlay (OK key) plays the episode picked.
        waitFor(() -> dialog("fragment_alert") == null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Row 0 of the episode list is 3011, so clicking it must switch playback to that episode.
        waitFor(() -> shownRow(dialog("fragment_alert"), R.id.episode_list, 0) != null);
        shownRow(dialog("fragment_alert"), R.id.episode_list, 0).performClick();
        waitFor(() -> playing("3011"));

        controller.userLeaving().pause().stop(); // Home releases the player, coming back plays again
        // Stopping the activity drops the player entirely; resume creates a new one and plays the
        // same episode again.
        assertNull(activity.player);
        controller.restart().resume();
        waitFor(() -> playing("3011"));

        // Six seconds in (the clock jumps rather than runs in 10 ms steps), Back asks; cancel keeps
        // playing, OK leaves and saves where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // idleFor has moved the clock 6 s, so the player position passes 6000 ms and there is a
        // position worth saving.
        waitFor(() -> activity.player.getCurrentPosition() > 6000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_exit");
        dialog("fragment_exit").getView().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> dialog("fragment_exit") == null);
        assertTrue(!activity.isFinishing() && activity.player != null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_exit");
        dialog("fragment_exit").getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        // Positions are stored as a list under the user id followed by "media_position".
        List<PositionModel> saved = prefs.getSharedPreferencePositionModel(prefs.getSharedPreferenceUserId() + "media_position");
        assertEquals(1, saved.size());
        // The saved name is series name, season name and episode position run together: "Harbor
        // Lights" + "Season 1" + "0", the episode last played.
        assertEquals("Harbor LightsSeason 10", saved.get(0).getName());
        assertTrue(saved.get(0).getTime() > 6000);
    }

    /**
     * An entry saved for position 2 at 20000 ms makes start show PositionDlg and keeps the player
     * idle until an answer; yes plays 3013 from at least 20000 ms. Later checks cover the
     * overlay's rewind, subtitle and audio buttons.
     */
    @Test
    public void savedPositionIsOfferedAndResumed() {
        savePosition("Harbor LightsSeason 12", 20000);
        activity = start(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PositionDlg);
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState()); // nothing loads while it asks
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> playing("3013"));
        assertTrue(activity.player.getCurrentPosition() >= 20000);
        assertTrue(!dialog.isShowing());

        // The overlay (OK key): rewind goes back 10 s; the episode has no subtitles; audio lists its
        // audio track and "None".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_alert");
        long position = activity.player.getCurrentPosition();
        dialog("fragment_alert").getView().findViewById(R.id.image_rewind).performClick();
        // Rewind moves back 10000 ms, with 100 ms allowed for playback between the two reads.
        assertEquals(position - 10000, activity.player.getCurrentPosition(), 100);
        dialog("fragment_alert").getView().findViewById(R.id.image_subtitle).performClick();
        assertEquals("No Subtitle", ShadowToast.getTextOfLatestToast());
        waitFor(() -> dialog("fragment_alert") == null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_alert");
        dialog("fragment_alert").getView().findViewById(R.id.image_audio).performClick();
        // The audio list has two rows: row 0 is the episode's audio track and row 1 reads "None".
        waitFor(() -> shownRow(dialog("fragment_audio"), R.id.track_list, 1) != null);
        assertEquals("None", ((TextView) shownRow(dialog("fragment_audio"), R.id.track_list, 1).findViewById(R.id.txt_language)).getText().toString());
        shownRow(dialog("fragment_audio"), R.id.track_list, 0).performClick();
        assertEquals(1920, ((DefaultTrackSelector) activity.player.getTrackSelector()).getParameters().maxVideoWidth); // cap kept
        waitFor(() -> dialog("fragment_audio") == null);

        // Leaving the episode saves its position in place of the entry it resumed from (checkAddedRecent).
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // Still one entry: it replaced the one resumed from. Its time is below 20000 because the
        // 10 s rewind put the position near 10000 ms and little play time followed.
        List<PositionModel> saved = prefs.getSharedPreferencePositionModel(prefs.getSharedPreferenceUserId() + "media_position");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getTime() < 20000);
    }

    /**
     * A wrong password in preferences makes the stream fail: the error dialog shows, def_lay is
     * visible and no player exists, even across a stop and restart. The right password is set back
     * before OK, which plays position 1 (3012) after the failed position 0; the stub episode runs
     * one minute, so 61 s of idle time reaches its end and 3013 starts.
     */
    @Test
    public void failingStreamShowsErrorDialog_okPlaysNextEpisode_endPlaysTheOneAfter() {
        prefs.setSharedPreferencePassword("wrong"); // the server refuses the stream
        activity = start(0);
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_error");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.def_lay).getVisibility());
        assertNull(activity.player);
        prefs.setSharedPreferencePassword(StubPortal.XC_PASS);
        controller.userLeaving().pause().stop(); // Home and back: the dialog waits, nothing plays under it
        controller.restart().resume();
        // Runs every posted task, so a player created in the background during restart would show
        // up in the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.player);
        dialog("fragment_error").getView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> playing("3012"));
        assertEquals(View.GONE, activity.findViewById(R.id.def_lay).getVisibility());

        // At its end (one minute) the next episode starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> playing("3013"));
    }

    /**
     * series_name and season_name also make up the saved-position name that tests compare against.
     */
    private XCSeriesPlayActivity start(int episode_pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XCSeriesPlayActivity.class)
                .putExtra("series_name", "Harbor Lights")
                .putExtra("season_name", "Season 1")
                .putExtra("episode_pos", episode_pos)
                .putExtra("image_url", "/posters/301.jpg");
        controller = Robolectric.buildActivity(XCSeriesPlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Replaces the whole saved list under the user's key with this single entry.
     */
    private void savePosition(String name, long time) {
        PositionModel model = new PositionModel();
        model.setName(name);
        model.setTime(time);
        List<PositionModel> models = new ArrayList<>();
        models.add(model);
        prefs.setSharedPreferencePositionModel(prefs.getSharedPreferenceUserId() + "media_position", models);
    }

    private boolean playing(String episode_id) {
        Player player = activity.player;
        // The password is read from preferences on every call, so the expected URL follows
        // whatever the test has set there.
        return player != null && player.getPlaybackState() == Player.STATE_READY
                && player.getCurrentMediaItem().localConfiguration.uri.toString()
                .equals(StubPortal.base() + "/series/" + StubPortal.XC_USER + "/" + prefs.getSharedPreferencePassword() + "/" + episode_id + ".mp4");
    }

    private DialogFragment dialog(String tag) {
        // Null when no fragment with that tag is attached; tests wait on this to know an overlay
        // has closed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

}
