/*
 * Drives HomeActivity through the HomeScreens helpers after a stalker connection to the server
 * from StubPortal.start, and checks which fragment sits in R.id.frame_layout after each choice.
 * Picking a menu entry hides the menu. Playlists and Multi Screen start another activity and
 * finish Home, so a second Home is built for the last step. waitFor lets the main looper run until
 * the VOD grid's category label reads "Action(17)".
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.MultiViewNewActivity;
import com.galvalio.mytvonline.activities.stalker.SelectPortalActivity;
import com.galvalio.mytvonline.fragment.LiveFragment;
import com.galvalio.mytvonline.fragment.SeriesFragment;
import com.galvalio.mytvonline.fragment.VodNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 8: Home opens on live TV; its side menu switches between live, VOD and series and opens the
 * playlist list and the multi-screen player.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() throws Exception {
        // A fresh server for each test.
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    @Test
    public void opensOnLive_menuSwitchesFragmentsAndOpensPlaylistsAndMultiScreen() {
        StubPortal.connectStalker();
        HomeActivity home = home();
        assertTrue(shown(home) instanceof LiveFragment);

        menu(home, "Movies");
        assertEquals(View.GONE, home.menu_lay.getVisibility());
        assertTrue(shown(home) instanceof VodNewFragment);
        // The label is set only once the categories have loaded, hence polling instead of a single
        // idle.
        waitFor(() -> text(shown(home).getView(), R.id.txt_current_category).equals("Action(17)"));

        // Leaving Movies from the menu, the grid's info ticker (500 ms) must not outlive the screen.
        menu(home, "Series");
        // A full second of looper time lets any 500 ms ticker left over from Movies fire at least
        // once before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(home) instanceof SeriesFragment);
        // Back from Series returns to Live, not to Movies.
        key(home, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(home) instanceof LiveFragment);
        menu(home, "Movies");
        waitFor(() -> text(shown(home).getView(), R.id.txt_current_category).equals("Action(17)"));
        menu(home, "Live TV");
        // The same check again, this time leaving Movies for Live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(home) instanceof LiveFragment);
        menu(home, "Playlists");
        Intent playlists = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectPortalActivity.class.getName(), playlists.getComponent().getClassName());
        // true here, unlike the false passed after adding a portal or after a failed connection.
        assertTrue(playlists.getBooleanExtra("is_home", false));
        assertTrue(home.isFinishing());

        HomeActivity again = home();
        menu(again, "Multi Screen");
        assertEquals(MultiViewNewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
