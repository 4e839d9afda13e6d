/*
 * Tests the search screen against the stub portal. search() builds SearchActivity for a VOD
 * category position, types the text, fires the keyboard's search action and waits until the result
 * label reads the expected count. The test clicks a result and checks the intent that opens the
 * movie info screen: its movie_pos extra must index the saved movie list to the chosen film.
 * search() is static and package-visible, so StalkerMovieInfoActivityTest reuses it to reach its
 * movies.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galvalio.mytvonline.activities.stalker.SearchActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: search finds a movie of the portal by part of its name and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() throws Exception {
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /** Searches the VOD category at category_pos for text; returns the screen once results are shown. */
    static SearchActivity search(int category_pos, String text, String result) {
        // category_pos picks which VOD category the search runs in; the tests pass 0 for movies
        // and 1 for series.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("category_pos", category_pos)).setup().get();
        EditText txt_search = activity.findViewById(R.id.txt_search);
        txt_search.setText(text);
        // IME_ACTION_SEARCH stands for the keyboard's search key, which starts the search.
        txt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The call returns only once the label equals result exactly, such as "1 found".
        waitFor(() -> text(activity.findViewById(android.R.id.content), R.id.txt_result).equals(result));
        return activity;
    }

    @Test
    public void findsMovieByPartOfItsNameAndOpensIt() {
        StubPortal.connectStalker();
        SearchActivity activity = search(0, "harb", "1 found");
        row(activity.findViewById(R.id.recycler_vod), R.id.txt_name, "Iron Harbor").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StalkerMovieInfoActivity.class.getName(), intent.getComponent().getClassName());
        // movie_pos indexes the movie list saved in preferences, so the chosen name is read back
        // from there; the default of -1 would throw if the extra were absent.
        assertEquals("Iron Harbor", new SharedPreferenceHelper(activity).getSharedPreferenceMovieModels().get(intent.getIntExtra("movie_pos", -1)).getName());
        assertEquals("10", intent.getStringExtra("category_id"));

        // A search started while another loads is the one shown.
        EditText txt_search = activity.findViewById(R.id.txt_search);
        txt_search.setText("zzz");
        // "zzz" is searched and at once replaced by "point", so the two searches overlap; the
        // label must end on point's two hits.
        txt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        txt_search.setText("point");
        txt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(activity.findViewById(android.R.id.content), R.id.txt_result).equals("2 found"));
    }
}
