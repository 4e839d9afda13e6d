/*
 * Declares the Retrofit calls for two kinds of server: Stalker portals, reached either through
 * fixed script paths or through a {load} path chosen per call, and XC servers on player_api.php,
 * which take username and password as query values and pick the data set with action. Each method
 * returns a Call, so no request goes out until execute or enqueue. Paths have no leading "/", so
 * they resolve under the path of the base URL built by RetroClass.
 */
package com.galvalio.mytvonline.remote;

import com.galvalio.mytvonline.models.CmdResponse;
import com.galvalio.mytvonline.models.GenreModelResponse;
import com.galvalio.mytvonline.models.MovieResponse;
import com.galvalio.mytvonline.models.TMDBResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Portal calls. The plain ones go to /portal.php (portals under /c/), the _html ones to
 * /stalker_portal/server/load.php (portals under /stalker_portal/c/index.html). Each sends the
 * "Bearer" token, the Referer of its portal page and the mac/stb_lang/timezone cookie.
 */
public interface ApiService {
    /**
     * Same request as get_vod_abc_html but on the /c/ script; each fixed portal.php call here
     * pairs with a stalker_portal one, and the caller must pick the one matching the portal's
     * layout.
     */
    @GET("portal.php?type=vod&action=get_abc&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_abc(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=vod&action=get_abc&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_abc_html(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("portal.php?type=vod&action=get_years&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_year(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=vod&action=get_years&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_year_html(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * cat_alias is fixed to * in the path, so this call takes no filter argument.
     */
    @GET("portal.php?type=vod&action=get_genres_by_category_alias&cat_alias=*&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_by_genre(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=vod&action=get_genres_by_category_alias&cat_alias=*&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_by_genre_html(@Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("portal.php?type=vod&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_movie_models(@Query("category") String category_id, @Query("sortby") String sort_by, @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                         @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years, @Query("search") String search, @Query("p") int page,
                                         @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * Takes exactly the parameters of get_movie_models; adding a filter to one needs the same
     * change in the other.
     */
    @GET("stalker_portal/server/load.php?type=vod&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_movie_models_html(@Query("category") String category_id, @Query("sortby") String sort_by, @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                              @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years, @Query("search") String search, @Query("p") int page,
                                              @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * url is relative to the TMDB movie base and carries its own query.
     */
    @GET
    Call<TMDBResponse> getTMDBMovie(@Url String url);

    /**
     * Retrofit encodes the cmd value as a query value, so an "&" or "=" inside it cannot split the
     * query into extra parameters.
     */
    @GET("portal.php?type=itv&action=create_link&JsHttpRequest=1-xml")
    Call<CmdResponse> get_cmd_info(@Query("cmd") String cmd, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=itv&action=create_link&JsHttpRequest=1-xml")
    Call<CmdResponse> get_cmd_info_html(@Query("cmd") String cmd, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);
    // Login calls of BaseActivity. load is the portal's script: "portal.php" for /c/ portals,
    // "stalker_portal/server/load.php" for /stalker_portal portals.
    @GET("{load}?type=stb&action=handshake&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.TokenResponse> get_token(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * encoded = true puts load in unescaped, so "stalker_portal/server/load.php" keeps its "/"
     * separators and becomes that path instead of one segment containing %2F.
     */
    @GET("{load}?type=stb&action=get_profile&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.ProfileResponse> get_profile(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * Unlike the fixed pairs above, these {load} calls choose the script at call time, so one
     * method serves both portal layouts.
     */
    @GET("{load}?type=itv&action=get_genres&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.CategoryResponse> get_live_categories(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("{load}?type=vod&action=get_categories&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.CategoryResponse> get_vod_categories(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * Vod and series categories share CategoryResponse with the live genres; only type and action
     * in the path differ.
     */
    @GET("{load}?type=series&action=get_categories&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.CategoryResponse> get_series_categories(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("{load}?type=itv&action=get_all_channels&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.ChannelResponse> get_all_channels(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * getEpgData on the reply can be null, so callers must check the map before looking up a
     * channel id in it.
     */
    @GET("{load}?type=itv&action=get_epg_info&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.StalkerEpgInfoResponse> get_epg_info(@retrofit2.http.Path(value = "load", encoded = true) String load, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * username and password are sent as query values, so they are part of the request URL.
     */
    @GET("player_api.php")
    Call<com.galvalio.mytvonline.models.LoginModel> xc_login(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php")
    Call<java.util.List<com.galvalio.mytvonline.models.CategoryModel>> get_xc_categories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * Same query shape as get_xc_categories; only the element type of the returned JSON array
     * differs, so action must match that type or Gson leaves most fields of each item at their
     * defaults.
     */
    @GET("player_api.php")
    Call<java.util.List<com.galvalio.mytvonline.models.EPGChannel>> get_xc_live_streams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<java.util.List<com.galvalio.mytvonline.models.MovieModel>> get_xc_vod_streams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<java.util.List<com.galvalio.mytvonline.models.SeriesModel>> get_xc_series(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * stream_id is an int and so always sent, unlike the String query values, which null would
     * drop.
     */
    @GET("player_api.php")
    Call<com.galvalio.mytvonline.models.XCEpgResponse> get_xc_short_epg(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") int stream_id);

    /**
     * sortby=added is fixed in the path, so only category and page vary; p is always sent.
     */
    @GET("portal.php?type=series&action=get_ordered_list&sortby=added&JsHttpRequest=1-xml")
    Call<MovieResponse> get_series_models(@Query("category") String category_id, @Query("p") int page, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=series&action=get_ordered_list&sortby=added&JsHttpRequest=1-xml")
    Call<MovieResponse> get_series_models_html(@Query("category") String category_id, @Query("p") int page, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * The two layouts decode into different types here, SeasonResponse and
     * SeasonMiddlewareResponse, so moving a caller between them also means changing how it reads
     * the reply.
     */
    @GET("portal.php?type=vod&action=get_ordered_list&season_id=0&episode_id=0&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.SeasonResponse> get_seasons(@Query("movie_id") String movie_id, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=vod&action=get_ordered_list&season_id=0&episode_id=0&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.SeasonMiddlewareResponse> get_seasons_html(@Query("movie_id") String movie_id, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * Only the /stalker_portal layout has an episodes call here; it adds season_id to the season
     * query and keeps episode_id=0.
     */
    @GET("stalker_portal/server/load.php?type=vod&action=get_ordered_list&episode_id=0&JsHttpRequest=1-xml")
    Call<com.galvalio.mytvonline.models.EpisodeMiddlewareResponse> get_episodes_html(@Query("movie_id") String movie_id, @Query("season_id") String season_id, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * series is a String query value, so passing null leaves it out of the request entirely.
     */
    @GET("portal.php?type=vod&action=create_link&JsHttpRequest=1-xml")
    Call<CmdResponse> get_vod_link(@Query("cmd") String cmd, @Query("series") String series, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("stalker_portal/server/load.php?type=vod&action=create_link&JsHttpRequest=1-xml")
    Call<CmdResponse> get_vod_link_html(@Query("cmd") String cmd, @Query("series") String series, @Header("Authorization") String authorization, @Header("Referer") String referer, @Header("Cookie") String cookie);

    @GET("player_api.php?action=get_series_info")
    Call<com.galvalio.mytvonline.models.SeriesInfoResponse> get_series_info(@Query("username") String username, @Query("password") String password, @Query("series_id") String series_id);
}
