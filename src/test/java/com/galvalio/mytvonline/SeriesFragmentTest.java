/*
 * Tests the series screen of the home activity against the stub portal, logged in once as an XC
 * playlist and once as a stalker portal. openSeries() builds the home screen, picks Series from
 * its menu and clicks a series by name. started() then waits on the application for the next
 * started activity and takes it. The XC test follows a series through the season dialog to
 * XCSeriesPlayActivity and plays its first episode; the stalker test follows one to
 * StalkerMovieInfoActivity.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.activities.xc.XCSeriesPlayActivity;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EpisodeModel;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 13: the series fragment opens an XC series on the first episode of its (chosen) season, a
 * stalker series in the movie info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesFragmentTest {
    /**
     * Started activities are read from this application's shadow by started(), not from the home
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /** Opens the series fragment from the menu and clicks the series row. */
    private void openSeries(String name) {
        home = home();
        menu(home, "Series");
        clickSeries(name);
    }

    private void clickSeries(String name) {
        RecyclerView grid = shown(home).getView().findViewById(R.id.recycler_series);
        row(grid, R.id.txt_name, name).performClick();
    }

    /**
     * True once loading is over, with the progress bar gone, and the header reads Drama Series
     * with its count of 2.
     */
    private boolean dramaSeriesShown() {
        return shown(home).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && text(shown(home).getView(), R.id.txt_current_category).equals("Drama Series(2)");
    }

    private Intent started() {
        // peek leaves the intent queued, so the wait does not use it up and the get after it
        // returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void xcSeriesOpensTheChosenSeasonsFirstEpisode() {
        StubPortal.connectXc();
        home = home();
        key(home, android.view.KeyEvent.KEYCODE_MENU);
        // The menu opened by the menu key must list Series; the Back key then closes it.
        row(home.menu_list, R.id.txt_name, "Series");
        assertNull(find(home.menu_list, R.id.txt_name, "Movies")); // no VOD screen for XC playlists
        key(home, android.view.KeyEvent.KEYCODE_BACK);

        // Two seasons: the user chooses the second.
        openSeries("Harbor Lights");
        // A series with two seasons opens the fragment_season dialog instead of starting playback.
        RecyclerView seasons = dialog(shown(home), "fragment_season").getView().findViewById(R.id.recycler_list);
        row(seasons, R.id.txt_name, "Season 2").performClick();
        Intent intent = started();
        assertEquals(XCSeriesPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Harbor Lights", intent.getStringExtra("series_name"));
        // episode_pos 0 and the season name pick the first episode of the chosen season. Its
        // episodes are saved in preferences: two, the first titled New Skipper.
        assertEquals(0, intent.getIntExtra("episode_pos", -1));
        assertEquals("Season 2", intent.getStringExtra("season_name"));
        List<EpisodeModel> episodes = new SharedPreferenceHelper(app).getSharedPreferenceEpisodeModels();
        assertEquals(2, episodes.size());
        assertEquals("New Skipper", episodes.get(0).getTitle());
        // Building the player from that same intent plays stream 3021.
        XCSeriesPlayActivity player = Robolectric.buildActivity(XCSeriesPlayActivity.class, intent).setup().get();
        waitFor(() -> playing(((StyledPlayerView) player.findViewById(R.id.player_view)).getPlayer(), "/3021.mp4"));

        // One season opens at once.
        clickSeries("Night Shift Ward");
        assertEquals("Season 1", started().getStringExtra("season_name"));
        assertEquals("First Night", new SharedPreferenceHelper(app).getSharedPreferenceEpisodeModels().get(0).getTitle());
    }

    @Test
    public void stalkerSeriesOpensMovieInfo() {
        StubPortal.connectStalker();
        home = home();
        menu(home, "Series");
        // A category chosen while another loads is the one shown.
        waitFor(() -> dramaSeriesShown());
        RecyclerView categories = shown(home).getView().findViewById(R.id.recycler_category);
        row(categories, R.id.txt_category_name, "Kids Series").performClick();
        // Kids Series and then Drama Series are clicked at once; the wait that follows checks the
        // screen settles on Drama Series, the later choice.
        row(categories, R.id.txt_category_name, "Drama Series").performClick();
        waitFor(() -> dramaSeriesShown());
        clickSeries("Night Shift Ward");
        Intent intent = started();
        assertEquals(StalkerMovieInfoActivity.class.getName(), intent.getComponent().getClassName());
        // movie_pos indexes the movie list saved in preferences, where the clicked series is
        // stored.
        assertEquals("Night Shift Ward", new SharedPreferenceHelper(app).getSharedPreferenceMovieModels().get(intent.getIntExtra("movie_pos", -1)).getName());
        StalkerMovieInfoActivity info = Robolectric.buildActivity(StalkerMovieInfoActivity.class, intent).setup().get();
        // The genre shown for a stalker series is its category's name.
        assertEquals("Drama Series", text(info.findViewById(android.R.id.content), R.id.txt_genre));
    }
}
