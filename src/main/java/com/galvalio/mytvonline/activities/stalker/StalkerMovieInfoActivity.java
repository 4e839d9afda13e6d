/*
 * Shows one portal movie or series and plays it in an ExoPlayer view over the info. onCreate reads
 * the movie back from the list that open stored in prefs and fills text and images; for a series
 * it loads the seasons, and a season click fills list_episode. Each portal call builds its
 * service, Bearer token, cookie and referer from prefs. The stored html flag picks between the
 * /stalker_portal calls and the /c/ ones, from seasons through to the stream link. playCmd turns a
 * cmd into a stream URL that playUrl plays in a fresh player. Favourite and lock toggle by movie
 * name and relabel their buttons.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.SeasonMiddlewareRecyclerAdapter;
import com.galvalio.mytvonline.adapter.SeasonStalkerNewAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.CmdResponse;
import com.galvalio.mytvonline.models.EpisodeMiddlewareModel;
import com.galvalio.mytvonline.models.EpisodeMiddlewareResponse;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.SeasonMiddlewareModel;
import com.galvalio.mytvonline.models.SeasonMiddlewareResponse;
import com.galvalio.mytvonline.models.SeasonResponse;
import com.galvalio.mytvonline.models.SeasonStalker;
import com.galvalio.mytvonline.player.DemoUtil;
import com.galvalio.mytvonline.remote.ApiService;
import com.galvalio.mytvonline.remote.RetroClass;
import com.galvalio.mytvonline.utils.Utils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The movie at movie_pos of the list stored by the VOD grid: its info, play, favourite and lock.
 * A series item (is_series "1") lists its seasons and their episodes instead of a play button.
 */
public class StalkerMovieInfoActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView image_bg, image_poster;
    TextView txt_name, txt_year, txt_genre, txt_duration, txt_description;
    Button btn_play, btn_fav, btn_lock;
    LinearLayout season_lay;
    LiveVerticalGridView recycler_season;
    ListView list_episode;
    StyledPlayerView playerView;
    ProgressBar progressBar;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The entry at movie_pos of the stored list; play, history, favourite and lock all act on it.
     */
    Movie movie;
    /**
     * Taken from the movie by open, and used only to find the genre name.
     */
    String category_id;
    ExoPlayer player;

    /**
     * Backs episodeAdapter. Both season paths clear and refill this same list and then notify the
     * adapter, so the adapter must keep this instance.
     */
    List<String> episode_names = new ArrayList<>();
    ArrayAdapter<String> episodeAdapter;
    /**
     * Set by a season click on /c/ portals; an episode click on that path plays its cmd with the
     * number at the clicked position.
     */
    SeasonStalker current_season;
    /**
     * Set by each episode load on html portals; on that path an episode click indexes it by
     * position.
     */
    List<EpisodeMiddlewareModel> episodeModels = new ArrayList<>();

    /**
     * Stores movies, which this screen reads back, and opens it on the one at movie_pos.
     */
    public static void open(Context context, List<Movie> movies, int movie_pos) {
        // The list travels through prefs rather than the Intent. onCreate reads it back by
        // position, and a later open overwrites it.
        new SharedPreferenceHelper(context).setSharedPreferenceMovieModels(movies);
        Intent intent = new Intent(context, StalkerMovieInfoActivity.class);
        intent.putExtra("movie_pos", movie_pos);
        // movie_pos must be a valid index of movies, since the category is read from that entry
        // before the screen starts.
        intent.putExtra("category_id", movies.get(movie_pos).getCategory_id());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stalker_movie_info);
        image_bg = findViewById(R.id.image_bg);
        image_poster = findViewById(R.id.image_poster);
        txt_name = findViewById(R.id.txt_name);
        txt_year = findViewById(R.id.txt_year);
        txt_genre = findViewById(R.id.txt_genre);
        txt_duration = findViewById(R.id.txt_duration);
        txt_description = findViewById(R.id.txt_description);
        btn_play = findViewById(R.id.btn_play);
        btn_fav = findViewById(R.id.btn_fav);
        btn_lock = findViewById(R.id.btn_lock);
        season_lay = findViewById(R.id.season_lay);
        recycler_season = findViewById(R.id.recycler_season);
        list_episode = findViewById(R.id.list_episode);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progress_bar);
        btn_play.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_lock.setOnClickListener(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Without the extra, movie_pos is 0, the first stored movie.
        movie = sharedPreferenceHelper.getSharedPreferenceMovieModels().get(getIntent().getIntExtra("movie_pos", 0));
        category_id = getIntent().getStringExtra("category_id");
        setMovieInfo();

        episodeAdapter = new ArrayAdapter<>(this, R.layout.item_episode, episode_names);
        list_episode.setAdapter(episodeAdapter);
        // The clicked position indexes the list filled last, which follows episodeModels on html
        // portals and season.getSeries() on /c/ ones. For example, a /c/ season with series [1, 2,
        // 3] clicked at position 1 plays the season's cmd with "2".
        list_episode.setOnItemClickListener((parent, view, position, id) -> {
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                playCmd(episodeModels.get(position).getCmd(), episodeModels.get(position).getSeries_number());
            } else {
                playCmd(current_season.getCmd(), "" + current_season.getSeries().get(position));
            }
        });

        // Only the exact string "1" marks a series; any other value, null included, keeps the play
        // button.
        if ("1".equals(movie.getIs_series())) {
            btn_play.setVisibility(View.GONE);
            season_lay.setVisibility(View.VISIBLE);
            getSeasons();
        } else {
            btn_play.requestFocus();
        }
    }

    private void setMovieInfo() {
        txt_name.setText(movie.getName());
        txt_year.setText(movie.getYear());
        // A series from the series screen has a series category; a VOD category wins on the same id.
        List<CategoryModel> categories = new ArrayList<>(NewTVApp.series_categories_filter);
        categories.addAll(NewTVApp.vod_categories_filter);
        for (CategoryModel category : categories) {
            // The ids are compared ignoring case; when nothing matches, txt_genre keeps its layout
            // text.
            if (category.getId().equalsIgnoreCase(category_id)) txt_genre.setText(category.getName());
        }
        try {
            // The time text is parsed as an int for Utils.convertMovieSecToHour. A null or
            // non-numeric value throws and is caught, leaving the duration text unset.
            txt_duration.setText(Utils.convertMovieSecToHour(Integer.parseInt(movie.getTime())));
        } catch (Exception ignored) {}
        txt_description.setText(movie.getDescription());
        String url = movie.getScreenshot_uri();
        // A path starting with "/" is relative to the portal, so the host is put in front:
        // "/a.jpg" becomes host + "/a.jpg".
        if (url != null && url.startsWith("/")) url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + url;
        if (url != null && !url.isEmpty()) {
            // The same image fills the poster and the background, each with its own placeholder
            // and error drawable.
            Picasso.get().load(url).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_poster);
            Picasso.get().load(url).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
        }
        setButtons();
    }

    private void setButtons() {
        // Membership is checked by name, so two movies with the same name share their favourite
        // and lock state.
        boolean is_fav = GetRealmModels.getFavoriteMovieNames(this).contains(movie.getName());
        boolean is_lock = GetRealmModels.getLockMovieNames(this).contains(movie.getName());
        btn_fav.setText(is_fav ? R.string.remove_favorite : R.string.add_favorite);
        btn_lock.setText(is_lock ? R.string.unlock : R.string.lock);
    }

    private ApiService getApiService() {
        return RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl());
    }

    private String getToken() {
        return "Bearer " + sharedPreferenceHelper.getSharedPreferenceToken();
    }

    private String getCookie() {
        return "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + NewTVApp.time_zone;
    }

    private String getReferer() {
        String host = sharedPreferenceHelper.getSharedPreferenceHostUrl();
        return sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml() ? host + "/stalker_portal/c/index.html" : host + "/c/";
    }

    /**
     * /c/ portals give seasons whose episodes are numbers played with the season's cmd;
     * /stalker_portal portals give seasons whose episodes are fetched with their own cmd.
     */
    private void getSeasons() {
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            // The html adapter starts empty and is filled by the reply below; a season click
            // fetches that season's episodes.
            SeasonMiddlewareRecyclerAdapter seasonAdapter = new SeasonMiddlewareRecyclerAdapter(this, new ArrayList<>(), (season, position, is_clicked) -> {
                if (is_clicked) getEpisodes(season);
                return null;
            });
            recycler_season.setAdapter(seasonAdapter);
            getApiService().get_seasons_html(movie.getId(), getToken(), getReferer(), getCookie()).enqueue(new Callback<SeasonMiddlewareResponse>() {
                @Override
                public void onResponse(Call<SeasonMiddlewareResponse> call, Response<SeasonMiddlewareResponse> response) {
                    // An empty or partial reply leaves the season list empty, and a failure does
                    // nothing, so the screen stays as it is.
                    if (response.body() != null && response.body().getSeasonData() != null && response.body().getSeasonData().getSeasonModels() != null) {
                        seasonAdapter.setMovieData(response.body().getSeasonData().getSeasonModels(), movie.getScreenshot_uri(), false);
                        recycler_season.requestFocus();
                    }
                }

                @Override
                public void onFailure(Call<SeasonMiddlewareResponse> call, Throwable t) {}
            });
        } else {
            getApiService().get_seasons(movie.getId(), getToken(), getReferer(), getCookie()).enqueue(new Callback<SeasonResponse>() {
                @Override
                public void onResponse(Call<SeasonResponse> call, Response<SeasonResponse> response) {
                    if (response.body() != null && response.body().getSeasonData() != null && response.body().getSeasonData().getData() != null) {
                        // On /c/ portals the season already holds its episode numbers, so a click
                        // lists them without another call.
                        recycler_season.setAdapter(new SeasonStalkerNewAdapter(StalkerMovieInfoActivity.this, response.body().getSeasonData().getData(), (season, position, is_clicked) -> {
                            if (is_clicked) {
                                current_season = season;
                                episode_names.clear();
                                // A season with series [1, 2] gives two rows: the episode string
                                // followed by " 1" and " 2".
                                for (Integer number : season.getSeries()) {
                                    episode_names.add(getString(R.string.episode) + " " + number);
                                }
                                episodeAdapter.notifyDataSetChanged();
                                list_episode.requestFocus();
                            }
                            return null;
                        }));
                        recycler_season.requestFocus();
                    }
                }

                @Override
                public void onFailure(Call<SeasonResponse> call, Throwable t) {}
            });
        }
    }

    private void getEpisodes(SeasonMiddlewareModel season) {
        getApiService().get_episodes_html(movie.getId(), season.getId(), getToken(), getReferer(), getCookie()).enqueue(new Callback<EpisodeMiddlewareResponse>() {
            @Override
            public void onResponse(Call<EpisodeMiddlewareResponse> call, Response<EpisodeMiddlewareResponse> response) {
                if (response.body() != null && response.body().getEpisodeModels() != null) {
                    // episodeModels and episode_names are replaced together, so a clicked row's
                    // position points at its own episode.
                    episodeModels = response.body().getEpisodeModels();
                    episode_names.clear();
                    for (EpisodeMiddlewareModel episode : episodeModels) {
                        episode_names.add(episode.getName());
                    }
                    episodeAdapter.notifyDataSetChanged();
                    list_episode.requestFocus();
                }
            }

            @Override
            public void onFailure(Call<EpisodeMiddlewareResponse> call, Throwable t) {}
        });
    }

    /**
     * Asks the portal for the stream of cmd (series is the episode number, "" for a movie) and
     * plays it; the movie goes into the history.
     */
    private void playCmd(String cmd, String series) {
        progressBar.setVisibility(View.VISIBLE);
        Call<CmdResponse> call;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            // The html flag picks the endpoint, matching the one used for the seasons and the
            // token.
            call = getApiService().get_vod_link_html(cmd, series, getToken(), getReferer(), getCookie());
        } else {
            call = getApiService().get_vod_link(cmd, series, getToken(), getReferer(), getCookie());
        }
        call.enqueue(new Callback<CmdResponse>() {
            @Override
            public void onResponse(Call<CmdResponse> call, Response<CmdResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().getCmdModel() != null && response.body().getCmdModel().getCmd() != null) {
                    GetRealmModels.addMovieToHistory(StalkerMovieInfoActivity.this, movie, sharedPreferenceHelper.getSharedPreferenceUserId());
                    // History is written only when a cmd comes back. A leading "ffmpeg " is
                    // removed and the rest trimmed, so "ffmpeg X" plays X.
                    playUrl(response.body().getCmdModel().getCmd().replace("ffmpeg ", "").trim());
                }
            }

            @Override
            public void onFailure(Call<CmdResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void playUrl(String url) {
        // Any earlier player is released before a new one is built, so only one plays at a time.
        releasePlayer();
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(DemoUtil.getDataSourceFactory(this)))
                .build();
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
        playerView.requestFocus();
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
        player.play();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The user id stored at login ties the favourite and lock entries to the connected
        // account.
        String user_id = sharedPreferenceHelper.getSharedPreferenceUserId();
        switch (view.getId()) {
            case R.id.btn_play:
                playCmd(movie.getCmd(), "");
                break;
            case R.id.btn_fav:
                // Each toggle checks the current membership and flips it; setButtons then rereads
                // both lists so the labels follow what is stored.
                if (GetRealmModels.getFavoriteMovieNames(this).contains(movie.getName())) {
                    GetRealmModels.removeMovieFromFavorite(this, movie, user_id);
                } else {
                    GetRealmModels.addMovieToFavorite(this, movie, user_id);
                }
                setButtons();
                break;
            case R.id.btn_lock:
                if (GetRealmModels.getLockMovieNames(this).contains(movie.getName())) {
                    GetRealmModels.removeMovieFromLock(this, movie, user_id);
                } else {
                    GetRealmModels.addMovieToLock(this, movie, user_id);
                }
                setButtons();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while playing stops the movie and shows the info again.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerView.getVisibility() == View.VISIBLE) {
            releasePlayer();
            playerView.setVisibility(View.GONE);
            return true;
        }
        // With the player hidden, Back goes to super and closes the screen.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback; on return the info is shown, not the player.
        releasePlayer();
        playerView.setVisibility(View.GONE);
    }
}
