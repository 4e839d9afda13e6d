package com.galvalio.mytvonline.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.EpisodeModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.PositionModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings rules the screens rely on: defaults, bounded category positions, per-user keys, Gson lists. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceHelperTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(ctx);

    @After
    public void resetFilters() {
        NewTVApp.live_categories_filter = new ArrayList<>();
        NewTVApp.vod_categories_filter = new ArrayList<>();
        NewTVApp.series_categories_filter = new ArrayList<>();
    }

    static List<CategoryModel> categories(int n) {
        List<CategoryModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new Gson().fromJson("{category_id:'" + i + "',category_name:'C" + i + "'}", CategoryModel.class));
        return list;
    }

    @Test
    public void defaultsBeforeAnythingIsStored() {
        assertEquals("0000", prefs.getSharedPreferencePinCode());
        assertEquals(2, prefs.getSharedPreferenceOsdPosition());
        assertFalse(prefs.getSharedPreferenceIsStalker());
        assertFalse(prefs.getSharedPreferenceIsStalkerHtml());
        assertEquals("", prefs.getSharedPreferenceToken());
        assertEquals("", prefs.getSharedPreferenceUserId());
        assertNull(prefs.getSharedPreferenceLoginModel());
        assertTrue(prefs.getSharedPreferenceMovieModels().isEmpty());
        prefs.setSharedPreferenceVodSort("");
        assertEquals("added", prefs.getSharedPreferenceVodSort());
        assertEquals("added", prefs.getSharedPreferenceSeriesSort());
        prefs.setSharedPReferenceIsStalkerHtml(true);
        assertTrue(prefs.getSharedPreferenceIsStalkerHtml());
    }

    @Test
    public void categoryPositionsFallBackWhenOutsideTheShownCategories() {
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(1, prefs.getSharedPreferenceLiveCategoryPos());
        NewTVApp.live_categories_filter = categories(3);
        prefs.setSharedPreferenceLiveCategoryPos(2);
        assertEquals(2, prefs.getSharedPreferenceLiveCategoryPos());
        prefs.setSharedPreferenceLiveCategoryPos(3);
        assertEquals(1, prefs.getSharedPreferenceLiveCategoryPos());

        NewTVApp.vod_categories_filter = categories(2);
        prefs.setSharedPreferenceVodCategoryPos(1);
        assertEquals(1, prefs.getSharedPreferenceVodCategoryPos());
        prefs.setSharedPreferenceVodCategoryPos(2);
        assertEquals(0, prefs.getSharedPreferenceVodCategoryPos());
        NewTVApp.series_categories_filter = categories(2);
        prefs.setSharedPreferenceSeriesCategoryPos(5);
        assertEquals(0, prefs.getSharedPreferenceSeriesCategoryPos());

        prefs.setSharedPreferenceLiveCategoryPos(2);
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
        prefs.removeKeys("live_favorite");
        assertTrue(prefs.getSharedPreferenceFavoriteChannels().isEmpty());
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(Arrays.asList("News"), prefs.getSharedPreferenceFavoriteChannels());
    }

    @Test
    public void storedListsComeBackAsTheirModels() {
        prefs.setSharedPreferenceMovieModels(Arrays.asList(new Movie("", "", "7", "/media/1.mpg", "", "", "1", "Alpha", "6.5", "", "2024", "", "0", "")));
        Movie movie = prefs.getSharedPreferenceMovieModels().get(0);
        assertEquals(Arrays.asList("Alpha", "/media/1.mpg", "6.5"), Arrays.asList(movie.getName(), movie.getCmd(), movie.getRate()));

        prefs.setSharedPreferenceEpisodeModels(Arrays.asList(new Gson().fromJson("{id:'55',episode_num:2,title:'Pilot',container_extension:'mkv'}", EpisodeModel.class)));
        EpisodeModel episode = prefs.getSharedPreferenceEpisodeModels().get(0);
        assertEquals(Arrays.asList("55", "Pilot", "mkv"), Arrays.asList(episode.getId(), episode.getTitle(), episode.getContainer_extension()));

        PositionModel position = new PositionModel();
        position.setName("Pilot");
        position.setTime(61000);
        prefs.setSharedPreferencePositionModel("series_positions", Collections.singletonList(position));
        assertEquals(61000, prefs.getSharedPreferencePositionModel("series_positions").get(0).getTime());
        assertTrue(prefs.getSharedPreferencePositionModel("other").isEmpty());

        prefs.setSharedPreferenceLiveCategory(categories(2));
        CategoryModel category = prefs.getSharedPreferenceLiveCategory().get(1);
        assertEquals(Arrays.asList("1", "C1"), Arrays.asList(category.getId(), category.getName()));

        ctx.getSharedPreferences("NEWTV", Context.MODE_PRIVATE).edit().putString("vod_category", "{not a list").commit();
        assertTrue(prefs.getSharedPreferenceVodCategory().isEmpty());
    }
}
