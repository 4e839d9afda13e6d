/*
 * Shows the series categories in a vertical list and the series of the chosen category in a
 * horizontal grid. Both the first onCreateView and every category selection call getSeries for
 * page 1. For a Stalker portal it requests pages over Retrofit and the adapter's load-more
 * listener asks for further ones; for XC it reads the whole category from Realm in one pass. Both
 * paths end in setSeries. A click runs openSeries, which for XC fetches the series info, lets the
 * user pick a season when there are several, and calls playSeason.
 */
package com.galvalio.mytvonline.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.activities.xc.XCSeriesPlayActivity;
import com.galvalio.mytvonline.adapter.CategoryRecyclerAdapter;
import com.galvalio.mytvonline.adapter.VodStalkerNewRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.dialogfragment.GenreDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.GenreModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieResponse;
import com.galvalio.mytvonline.models.SeriesInfoResponse;
import com.galvalio.mytvonline.models.SeriesModel;
import com.galvalio.mytvonline.remote.RetroClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Series categories and their series. Stalker series come from the portal a page at a time and
 * open in StalkerMovieInfoActivity; XC series come from Realm and open the first episode of a
 * season (chosen when there are more) in XCSeriesPlayActivity.
 */
public class SeriesFragment extends MyFragment {
    /**
     * Every field below is filled in onCreateView, and getSeries and openSeries assume that has
     * already run.
     */
    LiveVerticalGridView recycler_category;
    LiveHorizontalGridView recycler_series;
    TextView txt_current_category;
    ProgressBar progressBar;
    CategoryRecyclerAdapter categoryAdapter;
    VodStalkerNewRecyclerAdapter seriesAdapter;
    List<CategoryModel> series_categories;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Index into series_categories of the shown category; it is restored from shared preferences
     * and saved back on each selection, so the screen reopens on the same category.
     */
    int category_pos = 0;
    /**
     * Item total reported by the last load (the list size for XC); the load-more listener uses it
     * to bound the pages it asks for.
     */
    long total_items = 0;
    /**
     * Latest portal request, kept so the next request can cancel it before starting.
     */
    Call<MovieResponse> seriesCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_series, container, false);
        recycler_category = v.findViewById(R.id.recycler_category);
        recycler_series = v.findViewById(R.id.recycler_series);
        txt_current_category = v.findViewById(R.id.txt_current_category);
        progressBar = v.findViewById(R.id.progress_bar);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        series_categories = NewTVApp.series_categories_filter;
        // The saved position must still index series_categories, because getSeries reads
        // series_categories.get(category_pos).
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();

        // Only selection events act: the position is saved, the series adapter's scroll paging is
        // reset so counting starts again from page 1, and page 1 of the new category is loaded as
        // a fresh list.
        categoryAdapter = new CategoryRecyclerAdapter(getContext(), new ArrayList<>(), false, (categoryModel, position, is_selected) -> {
            if (is_selected) {
                category_pos = position;
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(position);
                seriesAdapter.initRecyclerScrollListener();
                getSeries(1, false);
            }
            return null;
        });
        recycler_category.setAdapter(categoryAdapter);
        categoryAdapter.setData(series_categories, category_pos);
        recycler_category.setSelectedPosition(category_pos);

        seriesAdapter = new VodStalkerNewRecyclerAdapter(getContext(), new ArrayList<>(), recycler_series, false, (movie, position, is_clicked) -> {
            if (is_clicked) openSeries(position);
            return null;
        });
        seriesAdapter.setOnLoadMoreListener(next_page -> {
            // XC lists come whole; portal pages hold 14 series.
            if (sharedPreferenceHelper.getSharedPreferenceIsStalker() && next_page <= (total_items / 14 + 1)) {
                // With total_items 30 the bound is 30 / 14 + 1 = 3 in integer division, so pages 2
                // and 3 load and page 4 is skipped; after an empty reply the total is 0, the bound
                // is 1 and no page after 1 is asked for.
                getSeries(next_page, true);
            }
        });
        recycler_series.setAdapter(seriesAdapter);
        // For XC this first load fills the grid at once, before focus moves to it.
        getSeries(1, false);
        recycler_series.requestFocus();
        return v;
    }

    /**
     * Loads one page of the current category; is_scroll is passed on to the adapter and tells a
     * load-more page apart from a fresh list.
     */
    private void getSeries(int page, boolean is_scroll) {
        CategoryModel category = series_categories.get(category_pos);
        if (!sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            List<Movie> movies = new ArrayList<>();
            // XC ignores page and is_scroll: the whole category comes from Realm in the saved
            // series sort, and each SeriesModel is wrapped as a Movie carrying the category id,
            // series id, name, rating and cover.
            for (SeriesModel series : GetRealmModels.getSeriesFromRealm(getContext(), category.getId(), "", sharedPreferenceHelper.getSharedPreferenceSeriesSort())) {
                movies.add(new Movie("", "", category.getId(), "", "", "", series.getSeries_id(), series.getName(),
                        series.getRating(), series.getCover(), "", "", "1", ""));
            }
            // The list size becomes the total, and is_scroll is false, so the grid is reset and
            // reselects item 0.
            setSeries(category, movies, movies.size(), false);
            return;
        }
        // As in the VOD grid, a load-more waits for the page in flight and a new category replaces it.
        if (is_scroll && progressBar.getVisibility() == View.VISIBLE) return;
        // The visible bar also serves as the in-flight flag read by the check above; every reply
        // path hides it except a cancelled one.
        progressBar.setVisibility(View.VISIBLE);
        String host = sharedPreferenceHelper.getSharedPreferenceHostUrl();
        // Every portal request carries the saved token as a Bearer value and a cookie made of the
        // MAC address, English language and the app time zone.
        String token = "Bearer " + sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + NewTVApp.time_zone;
        if (seriesCall != null) seriesCall.cancel();
        // Portals flagged as HTML get host plus the /stalker_portal page path; the others get host
        // plus /c/.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            seriesCall = RetroClass.getAPIService(host).get_series_models_html(category.getId(), page, token, host + "/stalker_portal/c/index.html", cookie);
        } else {
            seriesCall = RetroClass.getAPIService(host).get_series_models(category.getId(), page, token, host + "/c/", cookie);
        }
        seriesCall.enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Any missing layer of the reply counts as an empty page with total 0, which also
                // sets total_items to 0 and so ends paging for this category.
                if (response.body() != null && response.body().getVodData() != null && response.body().getVodData().getData() != null) {
                    setSeries(category, response.body().getVodData().getData(), response.body().getVodData().getTotal_items(), is_scroll);
                } else {
                    setSeries(category, new ArrayList<>(), 0, is_scroll);
                }
            }

            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {
                // A page cancelled for a newer request leaves the bar to that one.
                if (call.isCanceled()) return;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the total for the paging bound and writes the header as the name followed by the
     * total in brackets, e.g. Drama(42); only a fresh list moves the selection back to the first
     * item.
     */
    private void setSeries(CategoryModel category, List<Movie> movies, long total, boolean is_scroll) {
        total_items = total;
        txt_current_category.setText(category.getName() + "(" + total_items + ")");
        seriesAdapter.setMovieData(movies, is_scroll);
        if (!is_scroll) recycler_series.setSelectedPosition(0);
    }

    /**
     * position indexes the adapter's current list.
     */
    private void openSeries(int position) {
        Movie movie = seriesAdapter.getData().get(position);
        // Stalker items go to the info screen with the whole list and the position, so no request
        // is made here.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            StalkerMovieInfoActivity.open(getContext(), seriesAdapter.getData(), position);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // XC first needs the series' episode map, fetched with the saved user name and password
        // and the id of the clicked entry.
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                .get_series_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), movie.getId())
                .enqueue(new Callback<SeriesInfoResponse>() {
                    @Override
                    public void onResponse(Call<SeriesInfoResponse> call, Response<SeriesInfoResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        // Nothing more happens when the fragment is detached or the series has no
                        // episodes; the bar is already hidden in either case.
                        if (!isAdded() || response.body() == null || response.body().getEpisodes() == null || response.body().getEpisodes().isEmpty()) return;
                        // One season plays at once; of more, the user chooses one first.
                        List<GenreModel> seasons = new ArrayList<>();
                        // Each key of the episode map is a season number. It becomes the id, which
                        // later looks up that season's episodes, and it ends the title, e.g. key 2
                        // gives the season label followed by " 2".
                        for (String number : response.body().getEpisodes().keySet()) {
                            GenreModel season = new GenreModel();
                            season.setId(number);
                            season.setTitle(getString(R.string.season) + " " + number);
                            seasons.add(season);
                        }
                        if (seasons.size() == 1) {
                            playSeason(movie, seasons.get(0), response.body());
                            return;
                        }
                        // The dialog's choice plays from the same reply body, so no second request
                        // is made.
                        GenreDlgFragment seasonDlgFragment = GenreDlgFragment.newInstance(0, 4, seasons);
                        seasonDlgFragment.setSelectListener((season, position) -> playSeason(movie, season, response.body()));
                        seasonDlgFragment.show(getChildFragmentManager(), "fragment_season");
                    }

                    @Override
                    public void onFailure(Call<SeriesInfoResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Opens XCSeriesPlayActivity on the first episode of the season.
     */
    private void playSeason(Movie movie, GenreModel season, SeriesInfoResponse info) {
        // The season's episode list reaches the player through shared preferences rather than the
        // Intent, so it is written before the activity starts; season.getId() must be a key of the
        // episode map.
        sharedPreferenceHelper.setSharedPreferenceEpisodeModels(info.getEpisodes().get(season.getId()));
        Intent intent = new Intent(getContext(), XCSeriesPlayActivity.class);
        intent.putExtra("series_name", movie.getName());
        intent.putExtra("season_name", season.getTitle());
        intent.putExtra("episode_pos", 0);
        intent.putExtra("image_url", movie.getScreenshot_uri());
        startActivity(intent);
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Key-up events return false, leaving them to the host.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            // Back shows the fragment at index 0; this cast, like the one for Menu, needs the host
            // activity to be a HomeActivity.
            case KeyEvent.KEYCODE_BACK:
                ((HomeActivity) requireActivity()).showFragment(0);
                return true;
            case KeyEvent.KEYCODE_MENU:
                ((HomeActivity) requireActivity()).showMenu();
                return true;
        }
        // Any other key is left to the host.
        return false;
    }
}
