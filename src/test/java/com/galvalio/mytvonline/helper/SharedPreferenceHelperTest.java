/*
 * Checks through Robolectric how SharedPreferenceHelper reads back what it stored: category
 * positions are bounded by the static category filter lists on NewTVApp, and favourites and
 * positions are kept apart by the user id set before them. The @After method empties those lists,
 * so the limits set by one test do not carry into the next.
 */
package com.galvalio.mytvonline.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.SelectedChannel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings rules the screens rely on: bounded category positions, per-user keys. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceHelperTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(ctx);

    /**
     * The filters are static fields, so without this reset one test's category counts would bound
     * the positions read in the next test.
     */
    @After
    public void resetFilters() {
        NewTVApp.live_categories_filter = new ArrayList<>();
        NewTVApp.vod_categories_filter = new ArrayList<>();
        NewTVApp.series_categories_filter = new ArrayList<>();
    }

    /**
     * Builds n categories with ids "0" to n-1 and names C0 onwards; Gson accepts the single quotes
     * and the unquoted names.
     */
    static List<CategoryModel> categories(int n) {
        List<CategoryModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new Gson().fromJson("{category_id:'" + i + "',category_name:'C" + i + "'}", CategoryModel.class));
        return list;
    }

    @Test
    public void categoryPositionsFallBackWhenOutsideTheShownCategories() {
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(1, prefs.getSharedPreferenceLiveCategoryPos());
        NewTVApp.live_categories_filter = categories(3);
        prefs.setSharedPreferenceLiveCategoryPos(2);
        assertEquals(2, prefs.getSharedPreferenceLiveCategoryPos());
        // With three live categories, 2 is the last valid index and is kept, while 3 is past the
        // end and reads back as 1; live falls back to 1, but VOD and series fall back to 0 below.
        prefs.setSharedPreferenceLiveCategoryPos(3);
        assertEquals(1, prefs.getSharedPreferenceLiveCategoryPos());

        NewTVApp.vod_categories_filter = categories(2);
        prefs.setSharedPreferenceVodCategoryPos(1);
        assertEquals(1, prefs.getSharedPreferenceVodCategoryPos());
        prefs.setSharedPreferenceVodCategoryPos(2);
        // Two VOD categories make 1 the highest position that is kept; 2 here, and 5 for series,
        // both read back as 0.
        assertEquals(0, prefs.getSharedPreferenceVodCategoryPos());
        NewTVApp.series_categories_filter = categories(2);
        prefs.setSharedPreferenceSeriesCategoryPos(5);
        assertEquals(0, prefs.getSharedPreferenceSeriesCategoryPos());

        prefs.setSharedPreferenceLiveCategoryPos(2);
        // Position 2 was stored under u1, so u2 reads the fallback value 1.
        prefs.setSharedPreferenceUserId("u2");
        assertEquals(1, prefs.getSharedPreferenceLiveCategoryPos());
    }

    @Test
    public void userListsFollowTheUserIdAndRemoveKeysClearsOnlyTheCurrentUser() {
        prefs.setSharedPreferenceUserId("u1");
        prefs.setSharedPreferenceFavoriteChannels(Arrays.asList("News"));
        prefs.setSharedPreferenceUserId("u2");
        assertTrue(prefs.getSharedPreferenceFavoriteChannels().isEmpty());
        prefs.setSharedPreferenceFavoriteChannels(Arrays.asList("Sport"));
        // The key is given without a user id, yet only u2's list is cleared, as the later
        // read-back of u1's "News" shows.
        prefs.removeKeys("live_favorite");
        assertTrue(prefs.getSharedPreferenceFavoriteChannels().isEmpty());
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(Arrays.asList("News"), prefs.getSharedPreferenceFavoriteChannels());
    }

    @Test
    public void selectedAndLastChannelKeepTheirOwnStreamIds() {
        prefs.setSharedPreferenceSelectedChannel(new SelectedChannel(11, "", "News", 1, "", ""));
        prefs.setSharedPreferenceLastChannel(new SelectedChannel(22, "", "Sport", 2, "cmd", "sport"));
        assertEquals(11, prefs.getSharedPreferenceSelectedChannel().getStream_id());
        assertEquals(22, prefs.getSharedPreferenceLastChannel().getStream_id());
    }
}
