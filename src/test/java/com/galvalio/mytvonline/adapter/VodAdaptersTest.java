/*
 * Robolectric tests for the VOD adapters. Models are parsed from JSON by the list helper, bound
 * through Rows, and checked on row content, focus and click listener calls, and selection color.
 * The cast strip and poster grid use a LiveHorizontalGridView built on the TV context; the other
 * lists use Rows' plain RecyclerView. The poster-grid test first stores favourite and lock records
 * through GetRealmModels, and its assertions show the adapter reading those flags when rows are
 * bound.
 */
package com.galvalio.mytvonline.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.fragment.LiveHorizontalGridView;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CastModel;
import com.galvalio.mytvonline.models.EPGDateModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.SeasonMiddlewareModel;
import com.galvalio.mytvonline.models.SeasonStalker;
import com.galvalio.mytvonline.models.StalkerEpgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** VOD screens' lists: cast strip, seasons, catch-up dates and programmes, poster grid. */
@RunWith(RobolectricTestRunner.class)
public class VodAdaptersTest {
    final Rows h = new Rows();
    /**
     * Passed as the grid argument to the cast and poster adapters, which are also bound into it.
     */
    final LiveHorizontalGridView grid = new LiveHorizontalGridView(h.tv);

    /**
     * Parses each JSON string into type in argument order. The result is an ArrayList, so callers
     * can insert nulls into it.
     */
    static <T> List<T> list(Class<T> type, String... json) {
        List<T> models = new ArrayList<>();
        for (String j : json) models.add(Rows.json(j, type));
        return models;
    }

    @Test
    public void castStripDropsConsecutivePlaceholdersBeforeAppending() {
        List<CastModel> cast = list(CastModel.class, "{name:'Ann'}", "{name:'Bob',profile_path:''}");
        // cast is now Ann, null, null, Bob. setMovieData with true drops the two consecutive nulls
        // before appending Cy, which gives Ann, Bob, Cy: three items.
        cast.add(1, null);
        cast.add(1, null);
        CastRecyclerAdapter a = new CastRecyclerAdapter(h.activity, cast, grid, (m, p, c) -> h.rec(m, p, c));
        // The load-more listener records its page. Focusing row 1 of three also requests page 2,
        // so both calls are searched with contains instead of last.
        a.setOnLoadMoreListener(page -> h.rec("page", page));
        a.setMovieData(list(CastModel.class, "{name:'Cy'}"), true);
        assertEquals(3, a.getItemCount());
        h.bind(grid, a);
        assertEquals("Bob", h.text(1, R.id.txt_name));
        assertEquals("Cy", h.text(2, R.id.txt_name));
        h.focus(1);
        // a.getData() is the adapter's current list, so the expected model is whatever sits at
        // that position after the placeholders were dropped.
        assertTrue(h.calls.contains(Arrays.asList(a.getData().get(1), 1, false)));
        assertTrue(h.calls.contains(Arrays.asList("page", 2)));
        h.click(2);
        assertEquals(Arrays.asList(a.getData().get(2), 2, true), h.last());
    }

    @Test
    public void middlewareSeasonsSelectOnClickAndAppendOnLoadMore() {
        List<SeasonMiddlewareModel> seasons = list(SeasonMiddlewareModel.class, "{name:'Season 1'}", "{name:'Season 2'}");
        SeasonMiddlewareRecyclerAdapter a = h.bind(new SeasonMiddlewareRecyclerAdapter(h.activity, seasons, (m, p, c) -> h.rec(m, p, c)));
        h.click(1);
        assertEquals(Arrays.asList(seasons.get(1), 1, true), h.last());
        assertEquals(h.res(R.color.yellow), h.color(1, R.id.txt_name));
        h.focus(0);
        assertEquals(Arrays.asList(seasons.get(0), 0, false), h.last());
        // Appending updates the bound list: the new season can be read at position 2 without
        // binding again.
        a.setMovieData(list(SeasonMiddlewareModel.class, "{name:'Season 3'}"), "", true);
        assertEquals("Season 3", h.text(2, R.id.txt_name));
    }

    @Test
    public void stalkerSeasonsShowTheDisabledRowUntilFocus() {
        List<SeasonStalker> seasons = list(SeasonStalker.class, "{id:'1',name:'Season 1'}", "{id:'2',name:'Season 2'}");
        SeasonStalkerNewAdapter a = h.bind(new SeasonStalkerNewAdapter(h.activity, seasons, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("Season 2", h.text(1, R.id.txt_name));
        // A disabled season row is painted with a fixed solid color, not a resource; Rows.bg reads
        // it.
        a.setFocusDisable(1, true);
        assertEquals(0xff2e2f2f, Rows.bg(h.row(1)));
        h.focus(1);
        assertEquals(Arrays.asList(seasons.get(1), 1, false), h.last());
        h.click(0);
        assertTrue(h.calls.contains(Arrays.asList(seasons.get(0), 0, true)));
        assertEquals(h.res(R.color.yellow), h.color(0, R.id.txt_name));
    }

    @Test
    public void catchUpDatesShowWeekdayAndDayAndMarkTheChosenDate() {
        // The third date has no f_mysql field, and its row shows an empty date instead of failing.
        List<EPGDateModel> dates = list(EPGDateModel.class, "{f_mysql:'2024-01-01'}", "{f_mysql:'2024-01-02'}", "{}");
        h.bind(new StalkerDateRecyclerAdapter(h.activity, dates, (m, p, c) -> h.rec(m, p, c)));
        // txt_week shows the weekday name of the parsed date, and txt_date shows a short month
        // name and day.
        assertEquals("Monday", h.text(0, R.id.txt_week));
        assertEquals("Jan 2", h.text(1, R.id.txt_date));
        assertEquals("", h.text(2, R.id.txt_date));
        h.click(1);
        assertEquals(Arrays.asList(dates.get(1), 1, true), h.last());
        assertEquals(h.res(R.color.yellow), h.color(1, R.id.txt_date));
        // Focusing row 0 reports (model, 0, false) and sets its week text to a fixed color; the
        // earlier click had made row 1's date yellow.
        h.focus(0);
        assertEquals(Arrays.asList(dates.get(0), 0, false), h.last());
        assertEquals(0xff000000, h.color(0, R.id.txt_week));
    }

    @Test
    public void programmesShowCatchUpLiveMarkerAndDescriptionOnFocus() {
        // mark_archive 1 shows the catch-up image and 0 hides it. The second programme's descr is
        // empty.
        List<StalkerEpgModel> programmes = list(StalkerEpgModel.class,
                "{name:'News',t_time:'10:00',descr:'Daily news',mark_archive:1}", "{name:'Film',t_time:'11:00',descr:'',mark_archive:0}");
        StalkerProgramRecyclerAdapter a = h.bind(new StalkerProgramRecyclerAdapter(h.activity, programmes, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("11:00", h.text(1, R.id.txt_time));
        assertEquals(VISIBLE, h.visibility(0, R.id.catch_image));
        assertEquals(GONE, h.visibility(1, R.id.catch_image));
        assertEquals(GONE, h.visibility(1, R.id.txt_live));
        // Only the row given to setCurrentProgramPosition shows txt_live, and moving the position
        // away hides it again.
        a.setCurrentProgramPosition(1);
        assertEquals(VISIBLE, h.visibility(1, R.id.txt_live));
        a.setCurrentProgramPosition(0);
        assertEquals(GONE, h.visibility(1, R.id.txt_live));
        // Focus shows the focused row's description. The empty descr of row 1 leaves its
        // description hidden even while it is focused.
        h.focus(0);
        assertEquals(Arrays.asList(programmes.get(0), 0, false), h.last());
        TextView description = h.row(0).findViewById(R.id.txt_program_description);
        assertEquals(VISIBLE, description.getVisibility());
        assertEquals("Daily news", description.getText().toString());
        h.focus(1);
        assertEquals(GONE, h.visibility(1, R.id.txt_program_description));
        h.click(1);
        assertEquals(Arrays.asList(programmes.get(1), 1, true), h.last());
    }

    static Movie movie(String id, String name, String screenshot) {
        // Only id, name and screenshot vary. cmd is built from the id, and 7.5 is the rating
        // txt_rating shows. The screenshots passed in cover both the null case and the empty case.
        return new Movie("", "", "1", "cmd " + id, "", "", id, name, "7.5", screenshot, "2020", "90", "0", "");
    }

    @Test
    public void posterGridTakesFavouriteAndLockFlagsFromRealm() {
        // Realm.init gives this test its own stores. The stored user id is set to u1, and the
        // flags shown follow that user.
        Realm.init(RuntimeEnvironment.getApplication());
        new SharedPreferenceHelper(h.activity).setSharedPreferenceUserId("u1");
        List<Movie> movies = new ArrayList<>(Arrays.asList(movie("1", "Alpha", null), movie("2", "Beta", "")));
        GetRealmModels.addMovieToFavorite(h.activity, movies.get(0), "u1");
        GetRealmModels.addMovieToLock(h.activity, movies.get(1), "u1");
        // Beta is a favourite only for u2, so with u1 current its favourite image stays hidden.
        GetRealmModels.addMovieToFavorite(h.activity, movies.get(1), "u2");
        h.bind(grid, new VodStalkerNewRecyclerAdapter(h.activity, movies, grid, true, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("Beta", h.text(1, R.id.txt_name));
        assertEquals("7.5", h.text(1, R.id.txt_rating));
        assertEquals(VISIBLE, h.visibility(0, R.id.image_fav));
        assertEquals(GONE, h.visibility(1, R.id.image_fav));
        // Binding writes each Movie's lock value: 1 for Beta, locked for u1, and 0 for Alpha.
        assertEquals(0, movies.get(0).getLock());
        assertEquals(1, movies.get(1).getLock());
        h.focus(1);
        assertEquals(Arrays.asList(movies.get(1), 1, false), h.last());
        h.click(0);
        assertEquals(Arrays.asList(movies.get(0), 0, true), h.last());
    }
}
