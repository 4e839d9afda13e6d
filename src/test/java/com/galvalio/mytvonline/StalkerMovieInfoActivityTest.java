/*
 * Tests the movie info screen against the stub portal. open() reaches the screen as a user would:
 * it runs SearchActivityTest.search for a single hit, clicks that row and builds
 * StalkerMovieInfoActivity from the intent the search screen started. The tests then press its
 * buttons and use waitForPlaying to wait until the embedded player is ready on the expected
 * stream. pickEpisode() picks a season, waits for its episode list to show the expected first
 * title and clicks that first entry.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.SearchActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 12: the movie info screen plays a movie or a series episode from the stub portal and keeps
 * favourites and locks.
 */
@RunWith(RobolectricTestRunner.class)
public class StalkerMovieInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StalkerMovieInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /** Finds the movie with the search screen and opens the info screen as its row does. */
    private void open(int category_pos, String name) {
        // Movies are opened from category position 0 and series from position 1, and each name
        // must give exactly one hit.
        SearchActivity search = SearchActivityTest.search(category_pos, name, "1 found");
        row(search.findViewById(R.id.recycler_vod), R.id.txt_name, name).performClick();
        activity = Robolectric.buildActivity(StalkerMovieInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** The player is ready on a stream whose path ends with the given one. */
    private void waitForPlaying(String path) {
        waitFor(() -> playing(((StyledPlayerView) activity.findViewById(R.id.player_view)).getPlayer(), path));
    }

    private void pickEpisode(String season, String episode) {
        row(activity.findViewById(R.id.recycler_season), R.id.txt_name, season).performClick();
        ListView list = activity.findViewById(R.id.list_episode);
        // The list fills after the season click, so the wait also checks the first title;
        // otherwise a previous season's list could be clicked.
        waitFor(() -> list.getCount() > 0 && episode.equals(list.getItemAtPosition(0)));
        // getChildAt(0) is the first row on screen, which is position 0 while the list is at its
        // top.
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void playsMovie_addsHistory_togglesFavouriteAndLock() {
        StubPortal.connectStalker();
        open(0, "Iron Harbor");
        // The user id is needed to read this user's watch history.
        String user = new SharedPreferenceHelper(app).getSharedPreferenceUserId();
        assertEquals("Action", text(activity.findViewById(android.R.id.content), R.id.txt_genre));

        activity.findViewById(R.id.btn_play).performClick();
        waitForPlaying("/201.mp4");
        // Playing adds the movie to the user's history, newest first.
        assertEquals("Iron Harbor", GetRealmModels.getHistoryMovieModels(app, user, "").get(0).getName());
        // Back during playback hides the player but keeps the info screen open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.player_view).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_fav).performClick();
        // Favourite and lock are toggles stored in Realm; once locked, the lock button reads
        // unlock.
        activity.findViewById(R.id.btn_lock).performClick();
        assertTrue(GetRealmModels.getFavoriteMovieNames(app).contains("Iron Harbor"));
        assertTrue(GetRealmModels.getLockMovieNames(app).contains("Iron Harbor"));
        assertEquals(app.getString(R.string.unlock), text(activity.findViewById(android.R.id.content), R.id.btn_lock));
        // A second favourite click removes the movie from the favourites again.
        activity.findViewById(R.id.btn_fav).performClick();
        assertFalse(GetRealmModels.getFavoriteMovieNames(app).contains("Iron Harbor"));
    }

    @Test
    public void seriesItemPlaysEpisodeOfChosenSeason() {
        StubPortal.connectStalker();
        open(1, "Quiet Valley");
        // For a series the play button is hidden, and playback starts from an episode.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        pickEpisode("Season 2", "Episode 1");
        waitForPlaying("/2521.mp4");
    }

    @Test
    public void stalkerPortalSeriesItemPlaysEpisode() {
        // A stalker_portal playlist is added and connected, so the screen lists seasons with the
        // middleware adapter and names episodes by title, such as Flood.
        StubPortal.addStalker("Stub Middleware", StubPortal.base() + "/stalker_portal/c/index.html");
        StubPortal.connect();
        open(1, "Quiet Valley");
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler_season)).getAdapter() instanceof com.galvalio.mytvonline.adapter.SeasonMiddlewareRecyclerAdapter);
        pickEpisode("Season 2", "Flood");
        waitForPlaying("/2521.mp4");
    }
}
