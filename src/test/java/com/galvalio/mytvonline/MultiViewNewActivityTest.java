/*
 * Tests the two-screen live player activity under Robolectric, against a stub portal started and
 * stopped around each test. Each test logs in, as a stalker or XC portal, and builds the activity
 * through its full lifecycle. It then waits, through HomeScreens.waitFor, until a player fragment
 * is ready on the expected stream path; paths such as /103.ts name the channel being played. The
 * private helpers drive the screen: menu() opens the options dialog by key and clicks a row,
 * dialog() finds a fragment by tag, and player() reaches into a container's fragment for its
 * StyledPlayerView player, which playing() checks.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.shownRow;
import static com.galvalio.mytvonline.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.MultiViewNewActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * Jobs 14 and 15: the two-screen live player and its player fragments, logged in to the stub portal.
 * The stored category position defaults to 1 (Sports: Goal Arena 103, Court Side 104).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewNewActivityTest {
    /**
     * Reassigned by each test, and twice in the XC test; every helper reads it, so they act on the
     * most recent activity.
     */
    MultiViewNewActivity activity;

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    @Test
    public void storedChannelPlays_addScreenPlaysSecondChannel_soundFollowsFocus_homeAndBackPlayAgain_backGoesHome() {
        StubPortal.connectStalker();
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept so the same instance can later be paused, stopped, restarted and
        // resumed.
        ActivityController<MultiViewNewActivity> controller = Robolectric.buildActivity(MultiViewNewActivity.class).setup();
        activity = controller.get();
        // With no channel chosen yet, the first screen plays Goal Arena, whose stream path ends in
        // /103.ts.
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts"));
        // The stream URL must start with the stub's base and /live/, which ties playback to the
        // stub host.
        assertTrue(player(R.id.exo_fragment1).getCurrentMediaItem().localConfiguration.uri.toString().startsWith(StubPortal.base() + "/live/"));

        menu(0); // add screen
        // Adding a screen shows the second frame and gives it focus.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_frame).getVisibility());
        assertTrue(activity.findViewById(R.id.second_frame).hasFocus() || activity.findViewById(R.id.second_frame).isFocused());
        // The channel dialog fills in later, so the wait covers both the dialog and its second
        // row, index 1, which is Court Side in Sports.
        waitFor(() -> dialog("fragment_channel") != null && shownRow(dialog("fragment_channel"), R.id.channel_list, 1) != null);
        shownRow(dialog("fragment_channel"), R.id.channel_list, 1).performClick();
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts") && playing(R.id.exo_fragment2, "/104.ts"));
        // Sound follows focus: the newly focused second screen plays at full volume and the first
        // is muted.
        assertEquals(0f, player(R.id.exo_fragment1).getVolume(), 0f);
        assertEquals(1f, player(R.id.exo_fragment2).getVolume(), 0f);

        // A volume set while a fragment rebuilds its player is lost (the 2 s sample ends and reloads),
        // so focus moves while both players exist (no looper has run since the wait above).
        activity.findViewById(R.id.first_frame).requestFocus();
        // Moving focus to the first frame swaps the volumes at once, without waiting.
        assertEquals(1f, player(R.id.exo_fragment1).getVolume(), 0f);
        assertEquals(0f, player(R.id.exo_fragment2).getVolume(), 0f);

        controller.pause().stop(); // Home: both players are released
        // player() still reaches the first player after the stop, and it must be idle.
        assertEquals(Player.STATE_IDLE, player(R.id.exo_fragment1).getPlaybackState());
        // After restart and resume, both screens must play their same channels again, so the
        // second screen's channel is kept across the stop.
        controller.restart().resume(); // and back
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts") && playing(R.id.exo_fragment2, "/104.ts"));

        // Back finishes the player and starts HomeActivity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeChannel_lockedChannelAsksForPin() {
        StubPortal.connectStalker();
        Context context = RuntimeEnvironment.getApplication();
        // The lock and the PIN 4321 are stored before the activity is built, so both are in place
        // when the channel and lock dialogs open.
        GetRealmModels.setLockChannel(context, GetRealmModels.getChannelByName(context, "City Report"), true);
        new SharedPreferenceHelper(context).setSharedPreferencePinCode("4321");
        activity = Robolectric.buildActivity(MultiViewNewActivity.class).setup().get();
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts"));

        // Menu option 1 opens the channel dialog for changing the first screen's channel.
        menu(1);
        waitFor(() -> shownRow(dialog("fragment_channel"), R.id.category_list, 0) != null);
        shownRow(dialog("fragment_channel"), R.id.category_list, 0).performClick(); // News: Stub News 24, City Report
        // The wait also checks that the second row reads City Report, so the click does not land
        // on a row of the previous category.
        waitFor(() -> shownRow(dialog("fragment_channel"), R.id.channel_list, 1) != null
                && "City Report".equals(((TextView) shownRow(dialog("fragment_channel"), R.id.channel_list, 1).findViewById(R.id.channel_name)).getText().toString()));
        shownRow(dialog("fragment_channel"), R.id.channel_list, 1).performClick();
        // Looks up the lock dialog through the shared helper once the locked channel has been
        // clicked, before its PIN field is used.
        HomeScreens.dialog(activity.getSupportFragmentManager(), "fragment_lock");

        EditText pin = dialog("fragment_lock").getView().findViewById(R.id.txt_pin);
        // The PIN is checked as it is typed: setText alone, with no confirm, gives the wrong-PIN
        // toast and leaves the dialog open.
        pin.setText("1111");
        assertEquals(activity.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("fragment_lock"));
        pin.setText("4321");
        // The right PIN plays City Report, path /102.ts, in the first screen.
        waitFor(() -> playing(R.id.exo_fragment1, "/102.ts"));
    }

    @Test
    public void fullAndSmallScreen_menuHintReturnsWhenMenuIsLeft() {
        StubPortal.connectStalker();
        activity = Robolectric.buildActivity(MultiViewNewActivity.class).setup().get();
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts"));

        // While the options dialog is shown, the txt_dec hint is hidden.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> shownRow(dialog("fragment_alert"), R.id.option_list, 2) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_dec).getVisibility());
        dialog("fragment_alert").getDialog().cancel(); // Back in the menu
        waitFor(() -> dialog("fragment_alert") == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_dec).getVisibility());

        // Option 2 changes its label each time. Clicking Full screen moves the guidelines to 0 and
        // 1, so the first screen fills the layout; the next click, now labelled Small screen, puts
        // them back at 0.25 and 0.75.
        assertEquals(activity.getString(R.string.full_screen), menu(2));
        assertEquals(0f, guide(R.id.guideline1), 0f);
        assertEquals(1f, guide(R.id.guideline2), 0f);
        assertEquals(activity.getString(R.string.small_screen), menu(2));
        assertEquals(0.25f, guide(R.id.guideline1), 0f);
        assertEquals(0.75f, guide(R.id.guideline2), 0f);
    }

    @Test
    public void xcStreamPlaysFromLive_refusedStreamShowsOfflineImageAfterRetries() {
        StubPortal.connectXc();
        activity = Robolectric.buildActivity(MultiViewNewActivity.class).setup().get();
        waitFor(() -> playing(R.id.exo_fragment1, "/103.ts"));
        // An XC stream URL carries the user name and password as path segments: base, /live/,
        // user, password, then 103.ts.
        assertEquals(StubPortal.base() + "/live/" + StubPortal.XC_USER + "/" + StubPortal.XC_PASS + "/103.ts",
                player(R.id.exo_fragment1).getCurrentMediaItem().localConfiguration.uri.toString());

        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferencePassword("wrong"); // the server refuses the stream
        // A new activity is built with the wrong password. Its offline image starts hidden and
        // only turns visible once the failed stream gives up.
        activity = Robolectric.buildActivity(MultiViewNewActivity.class).setup().get();
        View offline = activity.findViewById(R.id.exo_fragment1).findViewById(R.id.image_offline);
        assertEquals(View.GONE, offline.getVisibility());
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        // By then the fragment has either dropped its player or left it idle.
        assertTrue(player(R.id.exo_fragment1) == null || player(R.id.exo_fragment1).getPlaybackState() == Player.STATE_IDLE);
    }

    @Test
    public void aLookupLeftRunningByAStoppedPlayerPlaysNothing() throws Exception {
        StubPortal.connectStalker();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port for the silent host.
        try (ServerSocket slow = new ServerSocket(0)) { // takes the lookup and never answers
            prefs.setSharedPreferenceHostUrl("http://127.0.0.1:" + slow.getLocalPort());
            ActivityController<MultiViewNewActivity> controller = Robolectric.buildActivity(MultiViewNewActivity.class).setup();
            activity = controller.get();
            // The activity is stopped while its lookup still waits on the silent host; only after
            // that is the host URL pointed back at the portal.
            controller.pause().stop();
            prefs.setSharedPreferenceHostUrl(StubPortal.base());
        } // the slow host hangs up: a lookup still running would now be retried on the portal
        // Waits a full second so that a retried lookup would have time to build a player; none
        // must exist afterwards.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(player(R.id.exo_fragment1));
    }

    /** Opens the menu, clicks option pos and returns its label. */
    private String menu(int pos) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> shownRow(dialog("fragment_alert"), R.id.option_list, pos) != null);
        View row = shownRow(dialog("fragment_alert"), R.id.option_list, pos);
        String label = ((TextView) row.findViewById(R.id.txt_menu)).getText().toString();
        row.performClick();
        // Waiting until the dialog is gone makes the next step act on the activity, not on the
        // menu.
        waitFor(() -> dialog("fragment_alert") == null);
        return label;
    }

    private float guide(int id) {
        // guidePercent is the guideline's place as a fraction of the layout.
        return ((ConstraintLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).guidePercent;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Player player(int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        // A missing fragment or view gives a null player, which lets callers test for a player
        // that was released or never built.
        View view = fragment == null ? null : fragment.getView();
        return view == null ? null : ((StyledPlayerView) view.findViewById(R.id.player_view)).getPlayer();
    }

    /** The player in the container has loaded the stream (ready to play) and it ends with the given path. */
    private boolean playing(int containerId, String path) {
        return HomeScreens.playing(player(containerId), path);
    }
}
