/*
 * Runs a text search over one VOD category of the Stalker portal and pages the results into a
 * grid. A search or done action on the keyboard stores the trimmed text and loads page 1. The
 * adapter's load-more then asks for later pages while the last reply's total allows them. Each
 * request rebuilds token, cookie and referer from prefs and chooses the html or plain portal call
 * from the stored flag. movieCall holds the one request allowed in flight.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.VodStalkerNewRecyclerAdapter;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.fragment.LiveHorizontalGridView;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieResponse;
import com.galvalio.mytvonline.remote.RetroClass;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the movies of the VOD category at category_pos on the portal (the search argument of
 * the movie list call) and opens the chosen one in StalkerMovieInfoActivity.
 */
public class SearchActivity extends AppCompatActivity {
    EditText txt_search;
    TextView txt_result;
    LiveHorizontalGridView recycler_vod;
    ProgressBar progressBar;
    VodStalkerNewRecyclerAdapter vodGridAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * search keeps the query of the last search action; load-more pages reuse it even if the text
     * box has been edited since.
     */
    String category_id, search = "";
    /**
     * The portal's count from the last reply, reset to 0 after an empty or malformed one; it
     * limits paging and fills the result text.
     */
    long total_items = 0;
    /**
     * getMovies cancels this before starting another, so a late reply from an older request cannot
     * overwrite newer results.
     */
    Call<MovieResponse> movieCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        txt_search = findViewById(R.id.txt_search);
        txt_result = findViewById(R.id.txt_result);
        recycler_vod = findViewById(R.id.recycler_vod);
        progressBar = findViewById(R.id.progress_bar);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Without the extra, category_pos is 0, the first VOD category.
        category_id = NewTVApp.vod_categories_filter.get(getIntent().getIntExtra("category_pos", 0)).getId();

        vodGridAdapter = new VodStalkerNewRecyclerAdapter(this, new ArrayList<>(), recycler_vod, true, (movie, position, is_clicked) -> {
            if (is_clicked) {
                // The adapter's whole current list is handed over, so the info screen can read the
                // movie back by position.
                StalkerMovieInfoActivity.open(this, vodGridAdapter.getData(), position);
            }
            return null;
        });
        vodGridAdapter.setOnLoadMoreListener(next_page -> {
            // Integer division bounds the pages: with total_items 30, 30 / 14 + 1 = 3, so pages 2
            // and 3 load and 4 is ignored. With 0 items only page 1 would pass.
            if (next_page <= (total_items / 14 + 1)) getMovies(next_page, true);
        });
        recycler_vod.setAdapter(vodGridAdapter);

        txt_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                search = txt_search.getText().toString().trim();
                vodGridAdapter.initRecyclerScrollListener();
                // is_scroll false means the in-flight check in getMovies never skips a new search.
                getMovies(1, false);
                return true;
            }
            return false;
        });
        txt_search.requestFocus();
    }

    private void getMovies(int page, boolean is_scroll) {
        // As in the VOD grid, a load-more waits for the page in flight and a new search replaces it.
        if (is_scroll && progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setVisibility(View.VISIBLE);
        String host = sharedPreferenceHelper.getSharedPreferenceHostUrl();
        String token = "Bearer " + sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + NewTVApp.time_zone;
        // A cancelled Retrofit call reports through onFailure with isCanceled true, which the
        // callback below ignores.
        if (movieCall != null) movieCall.cancel();
        // html portals take the /stalker_portal referer and the html endpoint, the others /c/,
        // matching the choice made at login.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            movieCall = RetroClass.getAPIService(host).get_movie_models_html(category_id, "added", 0, 0, 0, "*", "*", "*", search, page, token, host + "/stalker_portal/c/index.html", cookie);
        } else {
            movieCall = RetroClass.getAPIService(host).get_movie_models(category_id, "added", 0, 0, 0, "*", "*", "*", search, page, token, host + "/c/", cookie);
        }
        movieCall.enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A missing body, vod data or list counts as no results: total 0 and an empty list
                // are passed, so the grid and result text still update.
                if (response.body() != null && response.body().getVodData() != null && response.body().getVodData().getData() != null) {
                    total_items = response.body().getVodData().getTotal_items();
                    vodGridAdapter.setMovieData(response.body().getVodData().getData(), is_scroll);
                } else {
                    total_items = 0;
                    vodGridAdapter.setMovieData(new ArrayList<Movie>(), is_scroll);
                }
                txt_result.setText(getString(R.string.search_result, total_items));
                // Focus jumps to the first result only after a new search with hits, so load-more
                // pages leave focus where the user is scrolling.
                if (!is_scroll && total_items > 0) {
                    recycler_vod.setSelectedPosition(0);
                    recycler_vod.requestFocus();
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
}
