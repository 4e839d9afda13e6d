/*
 * Robolectric tests for GetRealmModels' favourites, history, locks, sorting, search and EPG
 * lookups. emptyStores runs before each test, and store() fills the stores by parsing server-style
 * JSON with Gson and inserting it through GetRealmModels' own realm. The per-user movie and series
 * lists take a user id argument. The name lookups without one read the current user from
 * SharedPreferenceHelper, so tests set that id before calling them. The search strings in mixed
 * and upper case show that matching ignores case.
 */
package com.galvalio.mytvonline.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.EPGModel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieModel;
import com.galvalio.mytvonline.models.SeriesModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmModel;

/** GetRealmModels through the Realm stand-in; each test starts from empty stores (Realm.init with its own application). */
@RunWith(RobolectricTestRunner.class)
public class GetRealmModelsTest {
    /**
     * The Robolectric application context, used for every GetRealmModels call and by the
     * preferences helper.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(ctx);

    @Before
    public void emptyStores() {
        Realm.init(ctx);
    }

    @After
    public void resetFilters() {
        // live_categories_filter is a static on NewTVApp that the search test replaces. Resetting
        // it after each test keeps it from leaking into later ones.
        NewTVApp.live_categories_filter = new ArrayList<>();
    }

    /** Rows written the way ConnectingActivity writes them: parsed from the server's JSON, stored through GetRealmModels' realm. */
    static void store(Class<? extends RealmModel> type, String... json) {
        // Called first so that GetRealmModels.realm is ready before the transaction below uses it.
        GetRealmModels.getPlayListModels(RuntimeEnvironment.getApplication());
        GetRealmModels.realm.executeTransaction(r -> {
            // insertOrUpdate adds each parsed row, or replaces a stored row with the same primary
            // key.
            for (String j : json) r.insertOrUpdate(new Gson().fromJson(j, type));
        });
    }

    static List<String> names(List<?> models) {
        List<String> names = new ArrayList<>();
        for (Object m : models) {
            // Channel-with-EPG wrappers are unwrapped to their EPGChannel. Anything that is not an
            // EPGChannel, MovieModel or SeriesModel is cast to Movie.
            if (m instanceof LiveChannelWithEpgModel) m = ((LiveChannelWithEpgModel) m).getLiveTVModel();
            names.add(m instanceof EPGChannel ? ((EPGChannel) m).getName()
                    : m instanceof MovieModel ? ((MovieModel) m).getName() : m instanceof SeriesModel ? ((SeriesModel) m).getName() : ((Movie) m).getName());
        }
        return names;
    }

    static Movie movie(String id, String name) {
        // Every field is derived from the id, so an assertion can tell which movie a value came
        // from: id 1 gives cmd /media/1.mpg, screenshot /s/1.jpg and tmdb id tm1.
        return new Movie("Cast", "2024-01-0" + id, "7", "/media/" + id + ".mpg", "About " + name, "Dir", id, name, "6.5", "/s/" + id + ".jpg", "2024", "95", "0", "tm" + id);
    }

    @Test
    public void movieFavouritesHistoryAndLocksArePerUser() {
        Movie alpha = movie("1", "Alpha"), beta = movie("2", "Beta");
        GetRealmModels.addMovieToFavorite(ctx, alpha, "u1");
        // Alpha is added twice for u1, yet u1's favourites hold one Alpha, so repeat adds for the
        // same user collapse.
        GetRealmModels.addMovieToFavorite(ctx, alpha, "u1");
        GetRealmModels.addMovieToFavorite(ctx, beta, "u2");
        GetRealmModels.addMovieToHistory(ctx, alpha, "u1");
        GetRealmModels.addMovieToHistory(ctx, beta, "u2");
        GetRealmModels.addMovieToLock(ctx, beta, "u1");

        // u1 sees only its own favourite, because Beta was added for u2. The third argument
        // filters by name: zz matches nothing, and ALP matches Alpha despite its case.
        List<Movie> fav = GetRealmModels.getFavoriteMovieModels(ctx, "u1", "");
        assertEquals(Arrays.asList("Alpha"), names(fav));
        Movie m = fav.get(0);
        // The stored favourite keeps the fields used to play and show it, not just the name.
        assertEquals(Arrays.asList("1", "7", "/media/1.mpg", "6.5", "/s/1.jpg", "95", "tm1"),
                Arrays.asList(m.getId(), m.getCategory_id(), m.getCmd(), m.getRate(), m.getScreenshot_uri(), m.getTime(), m.getTmdb_id()));
        assertTrue(GetRealmModels.getFavoriteMovieModels(ctx, "u1", "zz").isEmpty());
        assertEquals(Arrays.asList("Alpha"), names(GetRealmModels.getHistoryMovieModels(ctx, "u1", "ALP")));
        assertEquals(Arrays.asList("Beta"), names(GetRealmModels.getLockMovieModels(ctx, "u1", "")));
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(Arrays.asList("Alpha"), GetRealmModels.getFavoriteMovieNames(ctx));
        assertEquals(Arrays.asList("Beta"), GetRealmModels.getLockMovieNames(ctx));

        GetRealmModels.removeMovieFromFavorite(ctx, alpha, "u1");
        GetRealmModels.removeMovieFromLock(ctx, beta, "u1");
        // Clearing u1's history leaves u2's Beta history and favourite untouched.
        GetRealmModels.clearHistoryMovieModel(ctx, "u1");
        assertTrue(GetRealmModels.getFavoriteMovieNames(ctx).isEmpty());
        assertTrue(GetRealmModels.getLockMovieNames(ctx).isEmpty());
        assertTrue(GetRealmModels.getHistoryMovieModels(ctx, "u1", "").isEmpty());
        assertEquals(Arrays.asList("Beta"), names(GetRealmModels.getHistoryMovieModels(ctx, "u2", "")));
        assertEquals(Arrays.asList("Beta"), names(GetRealmModels.getFavoriteMovieModels(ctx, "u2", "")));
    }

    @Test
    public void seriesFavouritesHistoryAndLocksArePerUser() {
        Movie show = movie("3", "Show"), other = movie("4", "Other");
        GetRealmModels.addSeriesToFavorite(ctx, show, "u1");
        GetRealmModels.addSeriesToHistory(ctx, show, "u1");
        GetRealmModels.addSeriesToHistory(ctx, other, "u2");
        GetRealmModels.addSeriesToLock(ctx, other, "u1");
        prefs.setSharedPreferenceUserId("u1");
        assertEquals(Arrays.asList("Show"), GetRealmModels.getFavoriteSeriesNames(ctx));
        assertEquals(Arrays.asList("Other"), GetRealmModels.getLockSeriesNames(ctx));
        // The filter sh matches Show regardless of case, and the returned model keeps its cmd.
        assertEquals("/media/3.mpg", GetRealmModels.getFavoriteSeriesModels(ctx, "u1", "sh").get(0).getCmd());
        assertEquals(Arrays.asList("Other"), names(GetRealmModels.getLockSeriesModels(ctx, "u1", "")));

        GetRealmModels.removeFavSeriesModel(ctx, show, "u1");
        GetRealmModels.removeSeriesFromLock(ctx, other, "u1");
        GetRealmModels.clearHistorySeriesModels(ctx, "u1");
        assertTrue(GetRealmModels.getFavoriteSeriesNames(ctx).isEmpty());
        assertTrue(GetRealmModels.getLockSeriesNames(ctx).isEmpty());
        assertTrue(GetRealmModels.getHistorySeriesModels(ctx, "u1", "").isEmpty());
        assertEquals(Arrays.asList("Other"), names(GetRealmModels.getHistorySeriesModels(ctx, "u2", "")));
    }

    @Test
    public void xcMoviesSortFilterAndToggleFavouriteLockAndHistory() {
        store(MovieModel.class, "{num:2,name:'Beta',added:'2',category_id:'c1'}", "{num:3,name:'alpha',added:'1',category_id:'c2'}",
                "{num:1,name:'Gamma',added:'3',category_id:'c1'}");
        // The added values are 2 for Beta, 1 for alpha and 3 for Gamma. added sorts them
        // descending (Gamma, Beta, alpha), and a_z ignores case, so lowercase alpha comes first.
        // number orders category c1 by num (Gamma 1, Beta 2). z_a with filter ET leaves only Beta.
        assertEquals(Arrays.asList("Gamma", "Beta", "alpha"), names(GetRealmModels.getMoviesFromRealm(ctx, Constants.all_id, "", "added")));
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), names(GetRealmModels.getMoviesFromRealm(ctx, Constants.all_id, "", "a_z")));
        assertEquals(Arrays.asList("Gamma", "Beta"), names(GetRealmModels.getMoviesFromRealm(ctx, "c1", "", "number")));
        assertEquals(Arrays.asList("Beta"), names(GetRealmModels.getMoviesFromRealm(ctx, "c1", "ET", "z_a")));

        // The filter beta finds Beta regardless of case.
        MovieModel beta = GetRealmModels.getMoviesFromRealm(ctx, "c1", "beta", "added").get(0);
        GetRealmModels.setFavoriteXCMovie(ctx, beta);
        GetRealmModels.setXCLockMovie(ctx, beta);
        GetRealmModels.setHistoryXCMovie(ctx, beta);
        assertEquals(Arrays.asList("Beta"), GetRealmModels.getFavoriteXCMovieNames(ctx));
        assertEquals(Arrays.asList("Beta"), GetRealmModels.getLockXCMovieNames(ctx));
        assertEquals(Arrays.asList("Beta"), GetRealmModels.getHistoryXCMovieNames(ctx));
        // A second setFavoriteXCMovie call on Beta removes it from favourites, and
        // deleteHistoryMovies then empties the history.
        GetRealmModels.setFavoriteXCMovie(ctx, beta);
        GetRealmModels.deleteHistoryMovies(ctx);
        assertTrue(GetRealmModels.getFavoriteXCMovieNames(ctx).isEmpty());
        assertTrue(GetRealmModels.getHistoryXCMovieNames(ctx).isEmpty());
    }

    @Test
    public void xcSeriesFavouriteHistoryAndLockedList() {
        store(SeriesModel.class, "{num:1,name:'Show',series_id:'7',last_modified:'5',category_id:'s1'}", "{num:2,name:'Other',series_id:'8',last_modified:'9',category_id:'s1'}");
        // Other's last_modified of 9 is above Show's 5, so the added sort lists Other first.
        assertEquals(Arrays.asList("Other", "Show"), names(GetRealmModels.getSeriesFromRealm(ctx, "s1", "", "added")));
        assertEquals("7", GetRealmModels.getSeriesByName(ctx, "Show").getSeries_id());
        // The XC series setters take a series name and a flag, and true adds the series to that
        // list.
        GetRealmModels.setLockXCSeries(ctx, "Show", true);
        GetRealmModels.setFavoriteXCSeries(ctx, "Other", true);
        GetRealmModels.setHistoryXCSeries(ctx, "Other", true);
        assertEquals(Arrays.asList("Show"), GetRealmModels.getLockXCSeriesNames(ctx));
        assertEquals(Arrays.asList("Other"), GetRealmModels.getFavoriteXCSeriesNames(ctx));
        assertEquals(Arrays.asList("Other"), GetRealmModels.getHistorySeriesNames(ctx));
        GetRealmModels.deleteHistorySeries(ctx);
        assertTrue(GetRealmModels.getHistorySeriesNames(ctx).isEmpty());
    }

    /**
     * Late is in category -5, and it is the channel left out of the all-channels list below. Only
     * News One has an epg_channel_id.
     */
    static final String[] CHANNELS = {"{num:1,name:'News One',stream_id:101,category_id:'1',epg_channel_id:'News.One'}",
            "{num:2,name:'Sport',stream_id:102,category_id:'2'}", "{num:3,name:'Late',stream_id:103,category_id:'-5'}",
            "{num:4,name:'News Two',stream_id:104,category_id:'1'}"};

    @Test
    public void channelsByCategoryNameNumberAndTheSpecialCategories() {
        store(EPGChannel.class, CHANNELS);
        assertEquals(Arrays.asList("News One", "News Two"), names(GetRealmModels.getChannelsByCategory(ctx, "1")));
        assertEquals(2, GetRealmModels.getChannelByName(ctx, "Sport").getNum());
        assertEquals("Late", GetRealmModels.getChannelByNumber(ctx, 3).getName());
        // getLastChannel looks a channel up by stream_id: 104 is News Two.
        assertEquals("News Two", GetRealmModels.getLastChannel(ctx, 104).getName());
        assertEquals(Arrays.asList("News One", "Sport", "News Two"), names(GetRealmModels.getLiveChannelByCategory(ctx, Constants.all_id)));

        // Favourite is set by name, lock by channel model and recent by stream id. Each special
        // category id then returns just that channel, and locked Late shows there although the
        // all-channels list leaves it out.
        GetRealmModels.setFavoriteChannel(ctx, "Sport", true);
        GetRealmModels.setLockChannel(ctx, GetRealmModels.getChannelByName(ctx, "Late"), true);
        GetRealmModels.setRecentChannel(ctx, 104);
        assertEquals(Arrays.asList("Sport"), names(GetRealmModels.getLiveChannelByCategory(ctx, Constants.fav_id)));
        assertEquals(Arrays.asList("Late"), names(GetRealmModels.getLiveChannelByCategory(ctx, Constants.lock_id)));
        assertEquals(Arrays.asList("News Two"), names(GetRealmModels.getLiveChannelByCategory(ctx, Constants.recent_id)));
        assertEquals(Arrays.asList("Sport"), GetRealmModels.getFavChannelNames(ctx));
        assertEquals(Arrays.asList("Late"), GetRealmModels.getLockChannelNames(ctx));
        GetRealmModels.deleteRecentChannel(ctx);
        assertTrue(GetRealmModels.getRecentChannels(ctx).isEmpty());
        assertEquals("Sport", GetRealmModels.getLiveChannelWithEpgModelByName(ctx, "Sport").getLiveTVModel().getName());
    }

    @Test
    public void searchFindsChannelsAndTheirPositions() {
        store(EPGChannel.class, CHANNELS);
        // NEWS matches both News channels regardless of case. The category search also limits
        // matches to the given category, so news in category 2 finds nothing.
        assertEquals(Arrays.asList("News One", "News Two"), names(GetRealmModels.getSearchChannels(ctx, "NEWS")));
        assertEquals(Arrays.asList("News Two"), names(GetRealmModels.getSearchChannelByCategory(ctx, "1", "two")));
        assertTrue(GetRealmModels.getSearchChannelByCategory(ctx, "2", "news").isEmpty());
        // The position is the index within category 1's channels: News Two follows News One, which
        // gives 1.
        assertEquals(1, GetRealmModels.getSearchChannelPosition(ctx, "News Two", "1"));
        // The category position is the index in the filter list: id 2 comes after -1, -2 and 1,
        // which gives 3.
        NewTVApp.live_categories_filter = Arrays.asList(new Gson().fromJson("[{id:'-1'},{id:'-2'},{id:'1'},{id:'2'}]", CategoryModel[].class));
        assertEquals(3, GetRealmModels.getSearchCategoryPosition(ctx, "2"));
    }

    /**
     * Every event lasts 30 minutes (1800000 ms) and uses its title as uid.
     */
    static String epg(String channel, String title, long start) {
        return "{uid:'" + title + "',epg_channel_id:'" + channel + "',programme_title:'" + title + "',start_time:" + start + ",end_time:" + (start + 1800000) + "}";
    }

    @Test
    public void epgEventsOfAChannelInStartOrder() {
        long now = System.currentTimeMillis();
        store(EPGChannel.class, CHANNELS);
        // Events are stored out of start order. The news.one events differ in case from News One's
        // epg_channel_id News.One but still match it. The entries keyed 101 match News One's
        // stream id and are used in Stalker mode.
        store(EPGModel.class, epg("news.one", "Late news", now + 3600000), epg("news.one", "Early news", now), epg("sport", "Match", now),
                epg("101", "Soon", now + 3600000), epg("101", "Tonight", now + 3 * 3600000));
        EPGChannel news = GetRealmModels.getChannelByName(ctx, "News One");
        List<String> titles = new ArrayList<>();
        for (EPGEvent e : GetRealmModels.getEpgEvents(ctx, news)) titles.add(e.getProgramme_title());
        // Events come back in start order, and each end time is its start plus 30 minutes.
        assertEquals(Arrays.asList("Early news", "Late news"), titles);
        assertEquals(now + 1800000, GetRealmModels.getEpgEvents(ctx, news).get(0).getEnd_time());
        // Sport has no epg_channel_id, so the event stored under sport is not returned for it.
        assertTrue(GetRealmModels.getEpgEvents(ctx, GetRealmModels.getChannelByName(ctx, "Sport")).isEmpty());

        // With the Stalker flag set, events come from the stream-id entries, and only Soon, one
        // hour ahead, is returned, not Tonight, three hours ahead. getEpgModels still returns both
        // entries.
        prefs.setSharedPreferenceIsStalker(true);
        List<EPGEvent> stalker = GetRealmModels.getEpgEvents(ctx, news);
        assertEquals(1, stalker.size());
        assertEquals("Soon", stalker.get(0).getProgramme_title());
        assertEquals(2, GetRealmModels.getEpgModels(ctx, news).size());
        // An unknown name gives null rather than throwing.
        assertNull(GetRealmModels.getChannelByName(ctx, "Missing"));
    }
}
