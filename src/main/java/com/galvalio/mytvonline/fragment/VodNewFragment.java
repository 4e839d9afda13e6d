/*
 * Shows a TV-style video-on-demand browser: a category column, a horizontal grid of movies, and an
 * info panel for the focused movie. Selecting a category resets the filters and loads its first
 * page from the portal; scrolling loads further pages. Focusing a movie waits about 500 ms, then
 * fills the panel from TMDB when the movie has a tmdb id, or from the portal's own fields
 * otherwise. Title, genre, year and sort filters are combined in each page request. Favorites,
 * history and locked lists come from local storage and set is_mine, which makes late server pages
 * be ignored. D-pad keys move focus between the category column, the grid and the top buttons, and
 * collapse or open the category column.
 */
package com.galvalio.mytvonline.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.SearchActivity;
import com.galvalio.mytvonline.activities.stalker.StalkerMovieInfoActivity;
import com.galvalio.mytvonline.adapter.CategoryRecyclerAdapter;
import com.galvalio.mytvonline.adapter.VodStalkerNewRecyclerAdapter;
import com.galvalio.mytvonline.apps.Constants;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.dialogfragment.ClearDlgFragment;
import com.galvalio.mytvonline.dialogfragment.GenreDlgFragment;
import com.galvalio.mytvonline.dialogfragment.LockDlgFragment;
import com.galvalio.mytvonline.dialogfragment.TitleDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.GenreModel;
import com.galvalio.mytvonline.models.GenreModelResponse;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieResponse;
import com.galvalio.mytvonline.models.TMDBResponse;
import com.galvalio.mytvonline.remote.RetroClass;
import com.galvalio.mytvonline.utils.Function;
import com.galvalio.mytvonline.utils.Utils;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives clicks from the sort, search, favorite, history and lock buttons through onClick, and
 * remote keys through myOnKeyDown.
 */
public class VodNewFragment extends MyFragment implements View.OnClickListener{
    ConstraintLayout fullContainer;
    LiveVerticalGridView recycler_category;
    LiveHorizontalGridView recycler_vod;
    ImageView image_bg, image_tmdb, image_foreground;
    TextView txt_year, txt_duration, txt_name, txt_genre, txt_description, txt_current_category, txt_next_category;
    ProgressBar progressBar;
    ImageButton btn_search, btn_sort;
    Button btn_fav, btn_history, btn_lock;
    CategoryRecyclerAdapter categoryAdapter;
    VodStalkerNewRecyclerAdapter vodGridAdapter;
    TitleDlgFragment titleDlgFragment;
    GenreDlgFragment genreDlgFragment, sortKeyDlgFragment;
    LockDlgFragment lockDlgFragment;
    ClearDlgFragment clearDlgFragment;
    List<Movie> movies;
    List<CategoryModel> vod_categories;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * category_pos is the category whose movies fill the grid; movie_pos is the last focused or
     * opened grid item; focus_category is the focused row in the category list, which DPAD_UP
     * reads.
     */
    int  category_pos = 0, movie_pos = 0, focus_category = 0;
    /**
     * Counts failed page requests in a row; any response sets it back to 0, and retries stop once
     * it reaches 5.
     */
    int onFailed_count = 0;
    /**
     * True until the first onResume, so the load already done in onCreateView is not repeated.
     */
    boolean is_create = true;
    String category_id;
    BlurView blurView;

    /**
     * Only the filter dialogs reset this to 1; getMovieModelsByPage takes its own page parameter,
     * which hides this field inside that method.
     */
    int page = 1;
    /**
     * Holds the page request now in flight, so a newer request can cancel it first.
     */
    Call<MovieResponse> movieResponseCall;
    /**
     * The server's total for the current category and filters; the load-more listener uses it to
     * limit the page number.
     */
    long total_items = 0;

    /**
     * Row last chosen in each filter dialog, passed back so the dialog opens on that row.
     */
    int title_position = 0, genre_position = 0, year_position = 0, sort_position =0;
    /**
     * These are sent with every page request; getMovieModelsByCategory puts all four back to these
     * starting values.
     */
    String abc = "*", sort_by="added", genre = "*", years="*";
    List<GenreModel> titleModels, genreModels, yearModels;
    /**
     * Flags sent with each page request as 0 or 1; the sort dialog can set hd and not_ended to 1,
     * and only a category change clears them.
     */
    int fav = 0, not_ended=0, hd =0;
    /**
     * is_mine is true while a local favorites, history or lock list is shown; is_history makes the
     * search button act as clear-history.
     */
    boolean is_mine = false, is_history = false;

    private void getTitleModels(){
        // Each portal request sends the saved token as a Bearer header plus a cookie built from
        // the MAC address and NewTVApp.time_zone.
        final String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        String cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + NewTVApp.time_zone;

        Call<GenreModelResponse> titleResponseCall;
        // The html preference picks both the endpoint method and the page URL sent with it: the
        // stalker_portal index page, or the host plus /c/.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            titleResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_abc_html("Bearer " + token, server_url, cookie);
        }else {
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            titleResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_abc("Bearer " + token, server_url, cookie);
        }

        titleResponseCall.enqueue(new Callback<GenreModelResponse>() {
            @Override
            public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {
                // Any failure leaves an empty list rather than null, so the title dialog gets a
                // list once this call has returned. Until then titleModels is null.
                if (response.body()!=null && response.isSuccessful()){
                    titleModels = response.body().getGenreModels();
                }else {
                    titleModels = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(Call<GenreModelResponse> call, Throwable t) {
                titleModels = new ArrayList<>();
            }
        });
    }

    /**
     * Fills yearModels for the year dialog, using the same token, cookie and endpoint choice as
     * getTitleModels.
     */
    private void getYearModel(){
        final String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        String cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + NewTVApp.time_zone;

        Call<GenreModelResponse> yearResponseCall;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            yearResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_year_html("Bearer " + token, server_url, cookie);
        }else {
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            yearResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_year("Bearer " + token, server_url, cookie);
        }

        yearResponseCall.enqueue(new Callback<GenreModelResponse>() {
            @Override
            public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {
                // A missing body or error status gives an empty year list, like a network failure
                // does.
                if (response.body()!=null && response.isSuccessful()){
                    yearModels = response.body().getGenreModels();
                }else {
                    yearModels = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(Call<GenreModelResponse> call, Throwable t) {
                yearModels = new ArrayList<>();
            }
        });
    }

    /**
     * Fills genreModels for the genre dialog; like the other two lookups it runs once, from
     * onCreateView, and is not repeated when the category changes.
     */
    private void getGenreByCategory(){
        final String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        String cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + NewTVApp.time_zone;

        Call<GenreModelResponse> genreResponseCall;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            genreResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_by_genre_html("Bearer " + token, server_url, cookie);
        }else {
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            genreResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_by_genre("Bearer " + token, server_url, cookie);
        }

        genreResponseCall.enqueue(new Callback<GenreModelResponse>() {
            @Override
            public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {
                if (response.body()!=null && response.isSuccessful()){
                    genreModels = response.body().getGenreModels();
                }else {
                    genreModels = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(Call<GenreModelResponse> call, Throwable t) {
                genreModels = new ArrayList<>();
            }
        });
    }

    /**
     * Moves three guidelines of fullContainer to open or close the category column. When shown,
     * the column spans 0 to 0.25 of the width and vertical_line sits at 0.65. When hidden,
     * vertical_line0 moves to -0.25, so the column slides off the left edge, the grid starts at 0,
     * and vertical_line moves to 0.4.
     */
    private void showCategory(boolean show){
        ConstraintSet set = new ConstraintSet();
        // The ConstraintSet is copied from the live layout, so only the three guidelines change
        // and all other constraints stay as they are.
        set.clone(fullContainer);

        if (show){
            set.setGuidelinePercent(R.id.vertical_line0, 0f);
            set.setGuidelinePercent(R.id.vertical_start, 0.25f);
            set.setGuidelinePercent(R.id.vertical_line, 0.65f);
        }else {
            set.setGuidelinePercent(R.id.vertical_line0, -0.25f);
            set.setGuidelinePercent(R.id.vertical_start, 0f);
            set.setGuidelinePercent(R.id.vertical_line, 0.4f);
        }
        set.applyTo(fullContainer);

        // With the column open, focus goes to the category list and the top buttons are hidden.
        // With it closed, focus goes back to the grid.
        if (show){
            recycler_category.requestFocus();
            btn_search.setVisibility(View.GONE);
            btn_sort.setVisibility(View.GONE);
        }else {
            recycler_vod.requestFocus();
            btn_sort.setVisibility(View.VISIBLE);
            btn_search.setVisibility(View.VISIBLE);
            // In history mode there is no sort button, and the search button shows a delete icon;
            // onClick then opens the clear-history dialog for it.
            if (is_history){
                btn_sort.setVisibility(View.GONE);
                btn_search.setImageResource(R.drawable.ic_delete_sweep);
            }else {
                btn_search.setImageResource(R.drawable.vod_search);
            }
        }
    }

    /**
     * Does a linear search of NewTVApp.vod_categories_filter, the same list vod_categories points
     * to, comparing ids without regard to case. It stops at the first match and returns "" when no
     * id matches.
     */
    private String getMovieCategoryName(String id){
        String category_name = "";
        for (CategoryModel category: NewTVApp.vod_categories_filter){
            if (category.getId().equalsIgnoreCase(id)){
                category_name = category.getName();

                break;
            }
        }
        return category_name;
    }

    /**
     * Fills the panel from a TMDB reply. It shows the TMDB logo and foreground image, hides the
     * blur, and places the duration beside the logo. Name and category still come from the portal
     * movie.
     */
    private void setTmdbInfo(TMDBResponse res, Movie movie){
        image_tmdb.setVisibility(View.VISIBLE);
        image_foreground.setVisibility(View.VISIBLE);
        setEmptyTmdb(false);
        blurView.setVisibility(View.GONE);
        txt_name.setText(movie.getName());
        // The portal date is reformatted from yyyy-MM-dd to just the year, e.g. "2019-05-03"
        // becomes "2019".
        txt_year.setText(Function.formateDateFromstring("yyyy-MM-dd", "yyyy", movie.getYear()));
        String category_name = getMovieCategoryName(movie.getCategory_id());

        txt_genre.setText(category_name);
        txt_description.setText(res.getOverview());
        txt_duration.setVisibility(View.VISIBLE);

        // TMDB runtime is in minutes. When it is 0, the portal's time field, in seconds, is used
        // instead. A non-numeric time shows no duration.
        if (res.getRuntime()!=0){
            txt_duration.setText(Utils.convertMovieMinuteToHour(res.getRuntime()));
        }else {
            try {
                txt_duration.setText(Utils.convertMovieSecToHour(Integer.parseInt(movie.getTime())));
            }catch (Exception ignored){
                txt_duration.setText("");
            }
        }

        // The TMDB backdrop path is added to the TMDB image base URL at width 500. When there is
        // no path, the bundled background drawable is shown.
        if (res.getBackdrop_path()!=null && !res.getBackdrop_path().isEmpty()){
            String url = "https://image.tmdb.org/t/p/w500" + res.getBackdrop_path();
            Picasso.get().load(url).into(image_bg);
        }else {
            Picasso.get().load(R.drawable.background).into(image_bg);
        }
    }

    /**
     * Moves txt_duration by changing its constraints. With empty true it starts level with
     * txt_name's start and has no margin. With empty false it sits 20 px to the right of
     * image_tmdb, with its top and bottom tied to the logo's, which centres it vertically on the
     * logo.
     */
    private void setEmptyTmdb(boolean empty){
        ConstraintSet set = new ConstraintSet();
        set.clone(fullContainer);
        if (empty){
            set.connect(R.id.txt_duration, ConstraintSet.START, R.id.txt_name, ConstraintSet.START, 0);
        }else {
            set.connect(R.id.txt_duration, ConstraintSet.START, R.id.image_tmdb, ConstraintSet.END, 20);
            set.connect(R.id.txt_duration, ConstraintSet.TOP, R.id.image_tmdb, ConstraintSet.TOP, 0);
            set.connect(R.id.txt_duration, ConstraintSet.BOTTOM, R.id.image_tmdb, ConstraintSet.BOTTOM, 0);
        }
        set.applyTo(fullContainer);
    }

    private void getTmdbInfo(Movie movie){
        // The request path is the movie's tmdb id followed by query parameters, one of them the
        // device language code, appended to the movie base URL given to RetroClass.
        String url = movie.getTmdb_id() + "?api_key=YOUR_TMDB_API_KEY&language=" + Utils.getLanguageCode(getContext());
        RetroClass.getAPIService("https://api.themoviedb.org/3/movie/").getTMDBMovie(url).enqueue(new Callback<TMDBResponse>() {
            @Override
            public void onResponse(Call<TMDBResponse> call, Response<TMDBResponse> response) {
                // A reply for a screen that was left is dropped: setMovieInfo needs the activity.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // Any reply without a usable body, such as an unknown id or an error status, falls
                // back to the portal data, the same as a network failure.
                if (response.body()!=null && response.isSuccessful())
                    setTmdbInfo(response.body(), movie);
                else
                    setMovieInfo(movie);
            }

            @Override
            public void onFailure(Call<TMDBResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                setMovieInfo(movie);
            }
        });
    }

    /**
     * Clears every info field and shows the default background; it runs when a category page comes
     * back empty.
     */
    private void setNoInformation(){
        txt_name.setText("");
        image_tmdb.setVisibility(View.INVISIBLE);
        txt_year.setText("");
        txt_description.setText("");
        txt_duration.setText("");
        txt_genre.setText("");
        Picasso.get().load(R.drawable.background).into(image_bg);
    }

    /**
     * Fills the panel from the portal movie alone. The TMDB logo and foreground image are hidden,
     * and a blurred copy of the window content, with an 80% black overlay, goes behind the text.
     */
    private void setMovieInfo(Movie movie){
        image_tmdb.setVisibility(View.INVISIBLE);
        blurView.setVisibility(View.VISIBLE);
        setEmptyTmdb(true);
        txt_name.setText(movie.getName());
        // Unlike setTmdbInfo, the year is shown just as the portal sends it, with no reformatting.
        txt_year.setText(movie.getYear());

        String category_name = getMovieCategoryName(movie.getCategory_id());

        txt_genre.setText(category_name);
        txt_description.setText(movie.getDescription());

        // getActivity() must not be null here; getTmdbInfo checks isAdded() before it can reach
        // this call.
        View decorView = getActivity().getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(getContext()))
                .setBlurRadius(10f)
                .setBlurAutoUpdate(true)
                .setOverlayColor(getResources().getColor(R.color.black_80))
                .setHasFixedTransformationMatrix(true);
        image_foreground.setVisibility(View.GONE);

        // Series have no running time in this panel. For movies, time is read as seconds, and a
        // value that is not numeric leaves the field empty.
        if (movie.getIs_series().equalsIgnoreCase("1")){
            txt_duration.setVisibility(View.GONE);
        }else {
            txt_duration.setVisibility(View.VISIBLE);
            try {
                txt_duration.setText(Utils.convertMovieSecToHour(Integer.parseInt(movie.getTime())));
            }catch (Exception ignored){
                txt_duration.setText("");
            }
        }

        // A screenshot path that starts with "/" is relative to the portal host, so the host URL
        // is put in front of it; e.g. "/img/1.jpg" becomes host + "/img/1.jpg". Any other path is
        // loaded as it is. Load errors show the default background.
        if (movie.getScreenshot_uri()!=null && !movie.getScreenshot_uri().isEmpty()){
            if (movie.getScreenshot_uri().startsWith("/")){
                String url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + movie.getScreenshot_uri();
                Picasso.get().load(url).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
            }else {
                Picasso.get().load(movie.getScreenshot_uri()).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
            }
        }else {
            Picasso.get().load(R.drawable.background).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
        }
    }

    /**
     * Chooses the info source. A non-empty tmdb id triggers an asynchronous TMDB lookup; a null or
     * empty id fills the panel from the portal data at once.
     */
    private void getMovieInfo(Movie movie){
        if (movie.getTmdb_id()!=null && !movie.getTmdb_id().isEmpty()){
            getTmdbInfo(movie);
        }else {
            setMovieInfo(movie);
        }
    }

    /**
     * Runs when a category selection has rested. It first resets every filter and is_mine, so each
     * category opens unfiltered and server pages are shown again.
     */
    private void getMovieModelsByCategory(int position){
        fav  = 0;hd = 0;not_ended=0;
        sort_by="added"; abc = "*"; genre = "*"; years="*";is_mine = false;
        // The category with the xxx id loads only after the parental PIN is entered. Until then
        // category_pos and the saved position keep their old values.
        if (vod_categories.get(position).getId().equalsIgnoreCase(Constants.xxx_vod_category_id)){
            //show pin dialog fragment
            showPinDlgFragment(position);
        }else {
            category_pos = position;
            sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(position);

            // The scroll listener is reset so load-more counting starts again for the new list; a
            // failure here is ignored so that the load still runs.
            try {
                vodGridAdapter.initRecyclerScrollListener();
            }catch (Exception ignored){}
            getMovieModelsByPage(position, 1, false);
        }

        // The "next category" label changes only when a later category exists. On the last
        // category it keeps its old text.
        if (position < vod_categories.size() - 1){
            txt_next_category.setText(vod_categories.get(position + 1).getName());
        }
    }

    private void getMovieModelsByPage(int category_position, int page, boolean is_scroll) {
        // This doubles as the in-flight guard. While a page is loading, a further load-more is
        // dropped, not queued; a filter or category change cancels the loading page instead.
        // onFailure hides the bar before retrying, so its retry passes this check.
        if (is_scroll && progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setVisibility(View.VISIBLE);
        // category_id is taken again on every call, so a retry or load-more uses the category in
        // category_position, not whatever is selected later.
        category_id = vod_categories.get(category_position).getId();
        final String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
        String cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + NewTVApp.time_zone;

        // Cancelling the old call sends it to onFailure with isCanceled() true, which returns at
        // once, so the old page never overwrites the grid.
        if (movieResponseCall!=null) movieResponseCall.cancel();

        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            // Every filter field is sent together, so title, genre, year and sort filters combine;
            // e.g. abc set, genre "*" and years "*" narrows by title only.
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                    .get_movie_models_html(category_id, sort_by, fav, hd, not_ended, abc, genre, years, "",  page, "Bearer " + token, server_url, cookie);
        } else {
            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            movieResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                    .get_movie_models(category_id, sort_by, fav, hd, not_ended, abc, genre, years, "", page, "Bearer " + token, server_url, cookie);
        }

        movieResponseCall.enqueue(new Callback<MovieResponse>() {
            @Override
            public void onResponse(Call<MovieResponse> call, Response<MovieResponse> response) {
                onFailed_count = 0;
                // A page counts as usable only when it has a body, vod data, and total_items above
                // 0. Anything else, including a total of 0, is handled as an empty category.
                if (response.body()!=null && response.body().getVodData()!=null && response.body().getVodData().getTotal_items() > 0) {
                    // While favorites, history or locked movies are shown, is_mine is true and a
                    // server page, even an empty one, is discarded. This stops a late category
                    // response from replacing the local list. Only getMovieModelsByCategory sets
                    // is_mine back to false.
                    if (!is_mine){
                        total_items = response.body().getVodData().getTotal_items();
                        // is_scroll is passed through, so a load-more page and a first page reach
                        // the adapter differently; only page 1 moves the selection back to the
                        // first item.
                        vodGridAdapter.setMovieData(response.body().getVodData().getData(), is_scroll);

                        if (page == 1){
                            recycler_vod.setSelectedPosition(0);
                        }
                        // The heading shows the category name with the server total, e.g.
                        // "Movies(120)", not the number of items loaded so far.
                        txt_current_category.setText(vod_categories.get(category_position).getName() + "(" + total_items + ")");
                    }

                } else if (!is_mine) {
                    txt_current_category.setText(vod_categories.get(category_position).getName() + "(0)");
                    vodGridAdapter.setMovieData(new ArrayList<Movie>(), is_scroll);
                    setNoInformation();
                }
                // The bar is hidden after every response, usable or not, which lets the next
                // load-more pass the in-flight guard.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MovieResponse> call, Throwable t) {
                // A page cancelled for a newer request is not retried; the newer one keeps the bar.
                if (call.isCanceled()) return;
                progressBar.setVisibility(View.GONE);
                // A failed page, first or load-more, is retried at most five times in a row. Any
                // response, even an empty one, resets onFailed_count to 0.
                if (onFailed_count < 5) {
                    onFailed_count += 1;
                    // The retry reuses the same category position, page and is_scroll.
                    // onFailed_count is not reset, so after five failures in a row the page stays
                    // unloaded until another request succeeds.
                    getMovieModelsByPage(category_position, page, is_scroll);
                }
            }
        });
    }

    /**
     * Replaces this fragment in frame_layout with HomeActivity's fragmentList entry 0 and adds it
     * to the back stack. commitAllowingStateLoss lets the change go through even after the
     * activity has saved its state.
     */
    private void goToLiveFragment(){
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, ((HomeActivity)requireActivity()).fragmentList.get(0)).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Switches to fragmentList entry 2 only when at least one series category passes the filter;
     * otherwise the key does nothing.
     */
    private void goToSeriesFragment(){
        if (NewTVApp.series_categories_filter.size() > 0){
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, ((HomeActivity)requireActivity()).fragmentList.get(2)).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * When a dialog tagged fragment_title already exists, the method returns and no second dialog
     * is shown. Otherwise it opens on the last chosen title row.
     */
    private void showTitleDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_title");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        titleDlgFragment = TitleDlgFragment.newInstance(title_position, titleModels);
        // Choosing a title keeps the other filters and reloads the current category from page 1,
        // after resetting the scroll listener.
        titleDlgFragment.setSelectListener((model, position) -> {
            title_position = position;
            abc = model.getId();
            page = 1;
            try {
                vodGridAdapter.initRecyclerScrollListener();
            }catch (Exception ignored){}
            getMovieModelsByPage(category_pos, page, false);
        });
        titleDlgFragment.show(fm, "fragment_title");
    }

    private void showGenreDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_genre");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        // Type 1 makes GenreDlgFragment list the genres; the year and sort dialogs reuse the same
        // class with types 2 and 3.
        genreDlgFragment = GenreDlgFragment.newInstance(genre_position, 1, genreModels);
        // A chosen genre id replaces genre in the next page request; the title, year and sort
        // filters stay in effect.
        genreDlgFragment.setSelectListener((model, position) -> {
            genre = model.getId();
            genre_position = position;
            page = 1;

            try {
                vodGridAdapter.initRecyclerScrollListener();
            }catch (Exception ignored){}
            getMovieModelsByPage(category_pos, page, false);
        });
        genreDlgFragment.show(fm, "fragment_genre");
    }

    private void showYearDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_year");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        // Reuses the genreDlgFragment field for the year dialog, opened on year_position with the
        // list from getYearModel.
        genreDlgFragment = GenreDlgFragment.newInstance(year_position, 2, yearModels);
        // The chosen year id replaces years, and the list reloads from page 1 with the other
        // filters kept.
        genreDlgFragment.setSelectListener((model, position) -> {
            years = model.getId();
            year_position = position;
            page = 1;

            try {
                vodGridAdapter.initRecyclerScrollListener();
            }catch (Exception ignored){}
            getMovieModelsByPage(category_pos, page, false);
        });

        genreDlgFragment.show(fm, "fragment_year");
    }

    private void showSortDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_sort");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        // The sort choices come from Utils.getSortModels(), not from the server, so this dialog
        // does not depend on any portal lookup.
        genreDlgFragment = GenreDlgFragment.newInstance(sort_position, 3, Utils.getSortModels());
        genreDlgFragment.setSelectListener((model, position) -> {
            if (position == 4) {
                hd = 1;
                sort_by = "added";
            } else if (position == 5) {
                not_ended = 1;
                sort_by = "last_ended";
            } else if (position == 6) {
                not_ended = 1;
                sort_by = "last_ended";
            }
            // Whatever the branches above set, sort_by always ends as the chosen model's id. hd
            // and not_ended keep any value of 1 set here until the next category change.
            sort_by = model.getId();
            sort_position = position;
            page = 1;

            try {
                vodGridAdapter.initRecyclerScrollListener();
            }catch (Exception ignored){}
            getMovieModelsByPage(category_pos, page, false);
        });
        genreDlgFragment.show(fm, "fragment_sort");
    }

    private void showSortKeyDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_sort_key");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        // The sort-key dialog always opens on row 0 and only routes to one of the four filter
        // dialogs, compared in lower case; any other id does nothing.
        sortKeyDlgFragment = GenreDlgFragment.newInstance(0, 6, Utils.getSortKeyModels());
        sortKeyDlgFragment.setSelectListener((model, position) -> {
            switch (model.getId().toLowerCase()){
                case "first_letter":
                    showTitleDlgFragment();
                    break;
                case "genre":
                    showGenreDlgFragment();
                    break;
                case "time":
                    showSortDlgFragment();
                    break;
                case "year":
                    showYearDlgFragment();
                    break;
            }
        });
        sortKeyDlgFragment.show(fm, "fragment_sort_key");
    }

    /**
     * position -1 means the local lock list from btn_lock. Any other value is a category index
     * that loads only after the PIN is accepted.
     */
    private void showPinDlgFragment(int position){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_lock");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        lockDlgFragment = LockDlgFragment.newInstance(getString(R.string.enter_parental_password));
        lockDlgFragment.setPinChangedListener(pin -> {
            // The PIN is compared with the saved code without regard to case. A wrong PIN shows a
            // toast and leaves the dialog open for another try.
            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())){
                lockDlgFragment.dismiss();
                if (position == -1){
                    // The lock list is read from local storage for the current user, and the grid
                    // shows it with a "Lock (n)" heading, with no server request.
                    movies = GetRealmModels.getLockMovieModels(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId(), "");
                    txt_current_category.setText("Lock (" + movies.size() + ")");
                    vodGridAdapter.setMovieData(movies, false);
                }else {
                    category_pos = position;
                    sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(position);

                    try {
                        vodGridAdapter.initRecyclerScrollListener();
                    }catch (Exception ignored){}
                    getMovieModelsByPage(position, 1, false);
                }

            }else {
                Toast.makeText(getContext(), getString(R.string.pin_incorrect), Toast.LENGTH_SHORT).show();
            }
        });
        lockDlgFragment.show(fm, "fragment_lock");
    }

    /**
     * Guards a single locked movie. The right PIN records its grid position and opens it, just as
     * a normal click would.
     */
    private void showMoviePinDlgFragment(int position){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_movie_lock");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        lockDlgFragment = LockDlgFragment.newInstance(getString(R.string.enter_parental_password));
        lockDlgFragment.setPinChangedListener(pin -> {
            if (pin.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())){
                lockDlgFragment.dismiss();
                movie_pos = position;
                playMovie();
            }else {
                Toast.makeText(getContext(), getString(R.string.pin_incorrect), Toast.LENGTH_SHORT).show();
            }
        });
        lockDlgFragment.show(fm, "fragment_movie_lock");
    }

    /**
     * Type 1 configures ClearDlgFragment for history; only the OK button acts, and any other
     * button id leaves the history as it is.
     */
    private void showClearHistoryDlgFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_clear");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        clearDlgFragment = ClearDlgFragment.newInstance(1);
        clearDlgFragment.setSelectButtonListener(id -> {
            if (id == R.id.btn_ok){
                // After stored history is deleted, the grid and every info field are cleared, and
                // the category column reopens. This resets the search button's icon when the
                // column is closed again.
                GetRealmModels.clearHistoryMovieModel(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId());
                vodGridAdapter.setMovieData(new ArrayList<>(), false);
                txt_current_category.setText("History(0)");

                txt_name.setText("");
                txt_year.setText("");
                txt_genre.setText("");
                txt_duration.setText("");
                txt_description.setText("");
                image_tmdb.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.background).into(image_bg);
                showCategory(true);
            }

        });
        clearDlgFragment.show(fm, "fragment_clear");
    }

    /**
     * Passes the whole adapter list with the selected index, so the info activity gets the list
     * the grid currently shows, local or server.
     */
    private void playMovie(){
        StalkerMovieInfoActivity.open(getContext(), vodGridAdapter.getData(), movie_pos);
    }

    /**
     * Looks up all views and wires the buttons, adapters and selection listeners; it must run
     * before onCreateView reads categoryAdapter or recycler_vod.
     */
    private void initView(View v){
        fullContainer = v.findViewById(R.id.fullContainer);
        recycler_category = v.findViewById(R.id.recycler_category);
        recycler_vod = v.findViewById(R.id.recycler_vod);
        image_bg = v.findViewById(R.id.image_bg);
        image_tmdb = v.findViewById(R.id.image_tmdb);
        image_foreground = v.findViewById(R.id.image_foreground);
        txt_current_category = v.findViewById(R.id.txt_current_category);
        txt_next_category = v.findViewById(R.id.txt_next_category);
        txt_name = v.findViewById(R.id.txt_name);
        txt_year = v.findViewById(R.id.txt_year);
        txt_genre = v.findViewById(R.id.txt_genre);
        txt_duration = v.findViewById(R.id.txt_duration);
        txt_description = v.findViewById(R.id.txt_description);
        progressBar = v.findViewById(R.id.progress_bar);
        btn_search = v.findViewById(R.id.btn_search);
        btn_sort = v.findViewById(R.id.btn_sort);
        btn_fav = v.findViewById(R.id.btn_fav);
        btn_history = v.findViewById(R.id.btn_history);
        btn_lock = v.findViewById(R.id.btn_lock);
        blurView = v.findViewById(R.id.blur_view);

        btn_sort.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_history.setOnClickListener(this);
        btn_lock.setOnClickListener(this);

        // The callback's third flag decides the action. When it is true, history mode ends and a
        // debounced load of that category starts, replacing any pending one. When it is false,
        // only focus_category is updated.
        categoryAdapter = new CategoryRecyclerAdapter(getContext(), new ArrayList<>(), false, (categoryModel, position, is_selected) -> {
            if (is_selected){
                is_history = false;
                handler.removeCallbacks(categoryTicker);
                mCategoryTimer(position);
            }else {
                focus_category = position;
            }
            return null;
        });
        recycler_category.setAdapter(categoryAdapter);
        recycler_category.setSelectedPosition(0);
        recycler_category.setLoop(false);
        recycler_category.setNumColumns(1);
        recycler_category.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener keep the last selected row. Clearing it
        // before marking the new row keeps exactly one category row marked selected.
        final View[] previousSelectedCategoryView = {null};
        recycler_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedCategoryView[0] != null) {
                    previousSelectedCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedCategoryView[0] = child.itemView;
                    previousSelectedCategoryView[0].setSelected(true);
                }
            }
        });

        // On a click, a movie with lock 1 asks for the PIN, unless the current category has the
        // lock id, where it opens at once. On focus, movie_pos is stored and the info panel is
        // debounced.
        vodGridAdapter = new VodStalkerNewRecyclerAdapter(getContext(), new ArrayList<>(), recycler_vod,  true, (myModel, pos, is_clicked) -> {
            if (is_clicked){
                if (vod_categories.get(category_pos).getId().equalsIgnoreCase(Constants.lock_id)){
                    movie_pos = pos;
                    playMovie();
                }else {
                    if (myModel.getLock() == 1){
                        showMoviePinDlgFragment(pos);
                    }else {
                        movie_pos = pos;
                        playMovie();
                    }
                }

            }else {
                movie_pos = pos;
                handler.removeCallbacks(movieTicker);
                mMovieInfoTimer(myModel);
            }

            return null;
        });

        // Load-more is bounded by integer division: with total_items 30, 30/14 + 1 = 3, so pages
        // up to 3 are requested and page 4 is ignored.
        vodGridAdapter.setOnLoadMoreListener(next_page -> {
            if (next_page <= (total_items/14 + 1)){
                getMovieModelsByPage(category_pos, next_page, true);
            }
        });
        recycler_vod.setAdapter(vodGridAdapter);
        recycler_vod.setSelectedPosition(0);
        recycler_vod.setLoop(false);
        recycler_vod.setPreserveFocusAfterLayout(true);
        // Same single-selection bookkeeping as the category list, here for grid items.
        final View[] previousSelectedView = {null};
        recycler_vod.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });

        // The top buttons stay unfocusable except while DPAD_UP has moved focus to them, so normal
        // focus movement out of the grid skips them.
        btn_search.setFocusable(false);
        btn_sort.setFocusable(false);

    }

    /**
     * One handler carries both tickers, so removeCallbacksAndMessages(null) in onDestroyView stops
     * any pending category or info load.
     */
    Handler handler = new Handler();
    Runnable categoryTicker;
    Runnable movieTicker;
    private int mCategoryTime, mGetInfoTime;

    // Loads the category only after the selection has rested for one tick
    private void mCategoryTimer(int pos) {
        // Trace: mCategoryTime is 1, so the first run calls runNextCategoryTicker, which lowers it
        // to 0 and posts the ticker 500 ms later. That run sees 0 and loads. A new selection
        // removes the post first, so only a selection held 500 ms loads.
        mCategoryTime = 1;

        categoryTicker = () -> {
            if (mCategoryTime == 0) {
                getMovieModelsByCategory(pos);
            } else {
                runNextCategoryTicker();
            }
        };
        categoryTicker.run();
    }

    /**
     * The same 500 ms debounce for the info panel. The grid callback removes the pending
     * movieTicker first, so fast scrolling fetches info only for the movie it stops on.
     */
    private void mMovieInfoTimer(Movie movie) {
        mGetInfoTime = 1;

        movieTicker = () -> {
            if (mGetInfoTime == 0) {
                getMovieInfo(movie);
            } else {
                runNextInfoTicker();
            }
        };
        movieTicker.run();
    }

    /**
     * postAtTime uses uptime milliseconds, matching SystemClock.uptimeMillis(), so the delay is
     * unaffected by wall-clock changes.
     */
    private void runNextCategoryTicker() {
        --mCategoryTime;
        final long start = SystemClock.uptimeMillis();
        long next = start + 500;
        handler.postAtTime(categoryTicker, next);
    }

    private void runNextInfoTicker() {
        --mGetInfoTime;
        final long start = SystemClock.uptimeMillis();
        long next = start + 500;
        handler.postAtTime(movieTicker, next);
    }


    /**
     * Builds the view and loads the current category's first page, then starts the three filter
     * lookups.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vod_new, container, false);
        initView(v);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Applies the saved hidden-category setting to build NewTVApp.vod_categories_filter, which
        // this screen then uses as its category list.
        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        vod_categories = NewTVApp.vod_categories_filter;

        // vod_categories must hold at least one entry, because get(category_pos) runs without a
        // check. A remembered position on the xxx or lock category goes back to 0, so the screen
        // never opens on them without a PIN.
        if (vod_categories.get(category_pos).getId().equalsIgnoreCase(Constants.xxx_vod_category_id) || vod_categories.get(category_pos).getId().equalsIgnoreCase(Constants.lock_id)) {
            category_pos = 0;
            sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);

        }

        categoryAdapter.setData(vod_categories, category_pos);
        getMovieModelsByPage(category_pos, page, false);
        if (category_pos < vod_categories.size() - 1){
            txt_next_category.setText(vod_categories.get(category_pos + 1).getName());
        }
        recycler_vod.requestFocus();

        getTitleModels();
        getGenreByCategory();
        getYearModel();

        return v;
    }

    /**
     * On a later resume, for example after the info activity closes, the category filter is
     * applied again and the last opened grid item is redrawn, so changes made elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (is_create){
            is_create = false;
        }else {
            Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
            vod_categories = NewTVApp.vod_categories_filter;
            categoryAdapter.setData(vod_categories, category_pos);
            vodGridAdapter.notifyItemChanged(movie_pos);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending ticker would load into a screen that Home has replaced.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when a key is fully handled here, and false to let normal focus handling run,
     * as it still does after DPAD_DOWN and MENU.
     */
    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // From the grid, UP makes the top buttons focusable and moves to search. From
                    // the category list it goes to the lock button, but only when the first row is
                    // focused.
                    if (recycler_vod.hasFocus()) {
                        btn_search.setFocusable(true);
                        btn_sort.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    } else if (recycler_category.hasFocus()) {
                        if (focus_category == 0) {
                            btn_lock.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT on the search button is consumed so focus does not leave it. In the
                    // grid, LEFT on the first item opens the category column with the current
                    // category selected.
                    if (btn_search.hasFocus()) return true;
                    else if (recycler_vod.hasFocus()) {
                        if (movie_pos == 0) {
                            showCategory(true);
                            recycler_category.setSelectedPosition(category_pos);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT from the category column or any of its three buttons closes the column
                    // and returns focus to the grid.
                    if (recycler_category.hasFocus() || btn_fav.hasFocus() || btn_history.hasFocus() || btn_lock.hasFocus()) {
                        showCategory(false);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the top buttons makes them unfocusable again before focusing the
                    // grid, so later moves skip them.
                    if (btn_search.hasFocus() || btn_sort.hasFocus()) {
                        btn_sort.setFocusable(false);
                        btn_search.setFocusable(false);
                        recycler_vod.requestFocus();
                    }
                    break;
                // Live TV shortcut key
                case KeyEvent.KEYCODE_VIDEO_APP_2:
                    goToLiveFragment();
                    break;
                // Series shortcut key
                case KeyEvent.KEYCODE_VIDEO_APP_4:
                    goToSeriesFragment();
                    break;
                // BACK always goes to the live fragment and is consumed, so this screen never ends
                // the activity itself.
                case KeyEvent.KEYCODE_BACK:
                    goToLiveFragment();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    ((HomeActivity) getActivity()).showMenu();
                    break;
            }
        }
        return false;
    }

    /**
     * Handles the five top and side buttons; the search button's role depends on is_history.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_search:
                if(is_history){
                    showClearHistoryDlgFragment();
                }else {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("category_pos", category_pos);
                    startActivity(intent);
                }

                break;
            case R.id.btn_sort:
                showSortKeyDlgFragment();
                break;
            case R.id.btn_fav:
                // is_mine is set before the emptiness check, so it stays true even when the toast
                // shows, and server pages are ignored until getMovieModelsByCategory clears it.
                is_mine = true;
                if (GetRealmModels.getFavoriteMovieModels(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId(), "").size() > 0){
                    is_history = false;
                    movies = GetRealmModels.getFavoriteMovieModels(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId(), "");
                    txt_current_category.setText("Favorite" + "(" + movies.size() + ")");

                    try {
                        vodGridAdapter.initRecyclerScrollListener();
                    }catch (Exception ignored){}
                    vodGridAdapter.setMovieData( movies, false);
                    recycler_vod.setSelectedPosition(0);
                    handler.removeCallbacks(movieTicker);
                    // movies.get(0) is reached only after the size check, so the panel always has
                    // a first favorite to show.
                    mMovieInfoTimer(movies.get(0));
                }else {
                    Toast.makeText(getContext(), "There is no favorite movies.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_history:
                // History mode turns on only when stored history exists; is_history then changes
                // the search button into clear-history when the column closes.
                is_mine = true;
                if (GetRealmModels.getHistoryMovieModels(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId(), "").size() > 0){
                    is_history = true;
                    movies = GetRealmModels.getHistoryMovieModels(getContext(), sharedPreferenceHelper.getSharedPreferenceUserId(), "");
                    txt_current_category.setText("History" + "(" + movies.size() + ")");

                    try {
                        vodGridAdapter.initRecyclerScrollListener();
                    }catch (Exception ignored){}
                    vodGridAdapter.setMovieData(movies, false);
                    recycler_vod.setSelectedPosition(0);
                    handler.removeCallbacks(movieTicker);
                    mMovieInfoTimer(movies.get(0));
                }else {
                    Toast.makeText(getContext(), "There is no history movies", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_lock:
                is_mine = true;
                // When locked movies exist, the PIN dialog opens with -1, and the list appears
                // only after the right PIN.
                if (GetRealmModels.getLockMovieModels(getContext(),sharedPreferenceHelper.getSharedPreferenceUserId(), "").size() > 0){
                    is_history = false;
                    showPinDlgFragment(-1);
                }else {
                    Toast.makeText(getContext(), getString(R.string.no_locked_channnels), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
