/*
 * Drives the VOD screen of the stalker home against the stub portal: each test starts the server,
 * logs in through the app's own forms, opens the Movies menu and waits for the first category's
 * header to read "Action(17)" before it acts. Assertions go mostly through the header text
 * (category name plus count), the grid adapter's item count and data, toasts, and the intents the
 * home activity starts. Every helper reads its views from the fragment kept in vod. Tests that
 * need stored favourites, history or locks write them straight into Realm through GetRealmModels
 * and then press the list buttons.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.SearchActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.adapter.VodStalkerNewRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.fragment.LiveFragment;
import com.galvalio.mytvonline.fragment.SeriesFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.Movie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 10: the VOD browser against the stub portal (Action 17 movies, Comedy 5, Adult 2 censored).
 */
@RunWith(RobolectricTestRunner.class)
public class VodNewFragmentTest {
    /**
     * Application context passed to SharedPreferenceHelper, GetRealmModels and getString, so the
     * test reads and writes the same preferences and Realm data as the app under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    /**
     * The fragment HomeScreens.shown returned once Movies was chosen; held as a plain Fragment
     * because the tests only go through its view.
     */
    private Fragment vod;

    /**
     * Order matters: the server must be running before connectStalker, which asserts that Home was
     * started. The final wait makes every test begin with Action's first page loaded and its total
     * known.
     */
    @Before
    public void setUp() throws Exception {
        StubPortal.start();
        StubPortal.connectStalker();
        home = home();
        menu(home, "Movies");
        vod = shown(home);
        // 17 is Action's total on the stub portal, shown in the header even while only the first
        // page is in the grid.
        waitFor(() -> header().equals("Action(17)"));
    }

    @After
    public void tearDown() {
        // Runs after every test; the next setUp starts a new server on a free port and points the
        // app at it again.
        StubPortal.stop();
    }

    /**
     * Header format as the tests assert it: name then count in parentheses, e.g. "Action(17)" or
     * "Favorite(1)", and "Lock (1)" with a space for the lock list.
     */
    private String header() {
        return text(vod.getView(), R.id.txt_current_category);
    }

    private RecyclerView grid() {
        return vod.getView().findViewById(R.id.recycler_vod);
    }

    /**
     * The favourite, history and lock lists are also read through this cast, since the tests call
     * getData on it after pressing those buttons.
     */
    private VodStalkerNewRecyclerAdapter adapter() {
        return (VodStalkerNewRecyclerAdapter) grid().getAdapter();
    }

    private String userId() {
        // Owner id for the favourite, history and lock entries the tests add, read from the
        // preferences of the logged-in session.
        return new SharedPreferenceHelper(app).getSharedPreferenceUserId();
    }

    /** Picks rows of the two filter dialogs (filter kind, then value). */
    private void filter(String kind, String dialogTag, String value) {
        // Two dialogs in a row: the sort button opens "fragment_sort_key", the row named kind
        // there opens the dialog tagged dialogTag, and the row named value in that one applies the
        // filter.
        vod.getView().findViewById(R.id.btn_sort).performClick();
        row(dialog(vod, "fragment_sort_key").getView().findViewById(R.id.recycler_list), R.id.txt_name, kind).performClick();
        row(dialog(vod, dialogTag).getView().findViewById(R.id.recycler_list), R.id.txt_name, value).performClick();
    }

    /**
     * Page arithmetic: the first page holds 14 of Action's 17 movies, so loading the next page
     * brings the count to 14 + 3 = 17. The filters then narrow inside Action: year 2019 leaves 2,
     * genre Thriller among those leaves 1, and first letter B leaves 0.
     */
    @Test
    public void pagesLoadMore_focusFillsInfo_filtersNarrow() {
        assertEquals(14, adapter().getItemCount());
        // A 5000 px horizontal scroll reaches the end of the grid, which is what makes the next
        // page load.
        grid().scrollBy(5000, 0);
        waitFor(() -> adapter().getItemCount() == 17);

        Movie first = adapter().getData().get(0);
        // Scroll back first so that row 0 has a view to focus; focusing a row is what fills the
        // name, year, genre and duration fields.
        grid().scrollToPosition(0);
        row(grid(), 0).requestFocus();
        waitFor(() -> text(vod.getView(), R.id.txt_name).equals(first.getName()));
        assertEquals(first.getYear(), text(vod.getView(), R.id.txt_year));
        assertEquals("Action", text(vod.getView(), R.id.txt_genre));
        assertEquals(View.VISIBLE, vod.getView().findViewById(R.id.txt_duration).getVisibility());

        filter("Year", "fragment_year", "2019");
        waitFor(() -> header().equals("Action(2)"));
        filter("Genre", "fragment_genre", "Thriller");
        waitFor(() -> header().equals("Action(1)"));
        filter("Title", "fragment_title", "B"); // first letter B, still within 2019 thrillers
        waitFor(() -> header().equals("Action(0)"));
        assertEquals("", text(vod.getView(), R.id.txt_name)); // no movie, no info left on screen
        filter("Sort", "fragment_sort", "By name"); // other filters stay until a category is chosen
        waitFor(() -> header().equals("Action(0)"));
    }

    /**
     * With nothing stored, each list button only shows a toast and leaves the grid on Action.
     * After the same movie (index 2 of Action's first page) is stored as favourite, history and
     * locked, each button shows exactly that one movie.
     */
    @Test
    public void favouriteHistoryAndLockListsShowWhatWasStored() {
        vod.getView().findViewById(R.id.btn_fav).performClick();
        assertEquals("There is no favorite movies.", ShadowToast.getTextOfLatestToast());
        vod.getView().findViewById(R.id.btn_history).performClick();
        assertEquals("There is no history movies", ShadowToast.getTextOfLatestToast());
        vod.getView().findViewById(R.id.btn_lock).performClick();
        assertEquals(app.getString(R.string.no_locked_channnels), ShadowToast.getTextOfLatestToast());

        Movie movie = adapter().getData().get(2);
        // Written straight to Realm under the current user id, so the buttons are tested on stored
        // data alone.
        GetRealmModels.addMovieToFavorite(app, movie, userId());
        GetRealmModels.addMovieToHistory(app, movie, userId());
        GetRealmModels.addMovieToLock(app, movie, userId());
        vod.getView().findViewById(R.id.btn_fav).performClick();
        assertEquals("Favorite(1)", header());
        assertEquals(movie.getName(), adapter().getData().get(0).getName());

        vod.getView().findViewById(R.id.btn_lock).performClick();
        // The lock list asks for the PIN first; "0000" is accepted here, while the Adult test
        // shows "1234" refused.
        pin(dialog(vod, "fragment_lock"), "0000");
        assertEquals("Lock (1)", header());

        vod.getView().findViewById(R.id.btn_history).performClick();
        assertEquals("History(1)", header());
        vod.getView().findViewById(R.id.btn_search).performClick(); // the clear-history button in history
        dialog(vod, "fragment_clear").getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("History(0)", header());
        // Clearing empties the stored history as well, not only the list on screen.
        assertEquals(0, GetRealmModels.getHistoryMovieModels(app, userId(), "").size());
    }

    /**
     * Adult is a censored category, so choosing it asks for a PIN: a wrong one keeps Action shown,
     * and dismissing the dialog leaves Action as the category that later filters reload. With
     * "0000" the two Adult movies appear; a movie locked after that asks for the PIN again before
     * its info screen opens.
     */
    @Test
    public void adultCategoryAndLockedMovieAskForPin() {
        key(home, KeyEvent.KEYCODE_DPAD_LEFT); // on the first movie: the category column
        row(vod.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Adult").performClick();
        DialogFragment lock = dialog(vod, "fragment_lock");
        pin(lock, "1234");
        assertEquals(app.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("Action(17)", header());
        lock.dismiss(); // cancelled: a filter now reloads Action, not Adult
        filter("Sort", "fragment_sort", "By name");
        // Waits for the progress bar to go, so the header checked next belongs to the finished
        // reload.
        waitFor(() -> loaded());
        assertEquals("Action(17)", header());
        row(vod.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Adult").performClick();
        pin(dialog(vod, "fragment_lock"), "0000");
        waitFor(() -> header().equals("Adult(2)"));

        // Lock is set after the list was loaded; notifyItemChanged rebinds row 1, and the wait
        // shows the row's movie now carries lock 1.
        Movie movie = adapter().getData().get(1);
        GetRealmModels.addMovieToLock(app, movie, userId());
        adapter().notifyItemChanged(1); // as when coming back from the info screen
        waitFor(() -> adapter().getData().get(1).getLock() == 1);
        row(grid(), 1).performClick();
        pin(dialog(vod, "fragment_movie_lock"), "0000");
        // The intent carries position 1, and the movie list saved in preferences holds the same
        // movie at index 1.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StalkerMovieInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("movie_pos", -1));
        assertEquals(movie.getName(), new SharedPreferenceHelper(app).getSharedPreferenceMovieModels().get(1).getName());
    }

    /**
     * Picking Action while a Comedy page is pending, then applying a sort: the "By name" row is
     * fetched before Action is chosen and clicked only after the clock moves 500 ms, so the Action
     * load and the sort reload overlap, and the header must still end at Action(17). Then, with
     * the server stopped, asking for page two ends with the progress bar gone and the count still
     * 14.
     */
    @Test
    public void categoryChosenWhileAPageLoadsIsShown_failingPagesStopRetrying() {
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        row(vod.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Comedy").performClick();
        waitFor(() -> header().equals("Comedy(5)"));
        vod.getView().findViewById(R.id.btn_sort).performClick();
        row(dialog(vod, "fragment_sort_key").getView().findViewById(R.id.recycler_list), R.id.txt_name, "Sort").performClick();
        View byName = row(dialog(vod, "fragment_sort").getView().findViewById(R.id.recycler_list), R.id.txt_name, "By name");
        row(vod.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Action").performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500)); // Action is due to load, after this Comedy page
        byName.performClick();
        waitFor(() -> header().equals("Action(17)") && loaded());

        StubPortal.stop(); // the server goes down: the next page fails, is retried a few times, then no more
        grid().scrollBy(5000, 0);
        waitFor(() -> loaded());
        assertEquals(14, adapter().getItemCount());
    }

    /**
     * The progress bar being GONE is the sign the tests use that no page is loading.
     */
    private boolean loaded() {
        return vod.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE;
    }

    /**
     * Search from the first category starts SearchActivity with category_pos 0. MENU opens
     * home.menu_lay and Back closes it; key codes 292 and 290 switch to SeriesFragment and
     * LiveFragment as asserted. Back while Movies is shown goes to Live and leaves Home open.
     */
    @Test
    public void searchAndKeys() {
        vod.getView().findViewById(R.id.btn_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("category_pos", -1));

        key(home, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, home.menu_lay.getVisibility());
        key(home, KeyEvent.KEYCODE_BACK); // closes the menu
        assertEquals(View.GONE, home.menu_lay.getVisibility());
        key(home, 292);
        assertTrue(shown(home) instanceof SeriesFragment);
        menu(home, "Movies");
        key(home, 290);
        assertTrue(shown(home) instanceof LiveFragment);
        menu(home, "Movies");
        // Back from Movies is handled by Home: it shows LiveFragment instead of finishing the
        // activity.
        key(home, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(home) instanceof LiveFragment);
        assertTrue(!home.isFinishing());
    }

    /**
     * In Comedy, focusing "Quiet Valley" hides the duration field and focusing "Wrong Number"
     * shows it again; selection follows focus, so only the focused row stays selected.
     */
    @Test
    public void durationShowsAgainAfterSeriesItem_focusedMovieIsSelected() {
        key(home, KeyEvent.KEYCODE_DPAD_LEFT);
        row(vod.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Comedy").performClick();
        waitFor(() -> header().equals("Comedy(5)"));
        View series = row(grid(), R.id.txt_name, "Quiet Valley");
        series.requestFocus();
        waitFor(() -> text(vod.getView(), R.id.txt_name).equals("Quiet Valley"));
        assertEquals(View.GONE, vod.getView().findViewById(R.id.txt_duration).getVisibility());
        assertTrue(series.isSelected());

        View movie = row(grid(), R.id.txt_name, "Wrong Number");
        movie.requestFocus();
        waitFor(() -> text(vod.getView(), R.id.txt_name).equals("Wrong Number"));
        assertEquals(View.VISIBLE, vod.getView().findViewById(R.id.txt_duration).getVisibility());
        assertTrue(movie.isSelected());
        assertFalse(series.isSelected());
    }
}
