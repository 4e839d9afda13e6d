/*
 * Keeps the app's library, channels, programme guide and saved playlists in one local Realm
 * database, and mirrors the playlist table in a JSON file on the device. Every method takes a
 * Context and uses the shared static realm: the playlist methods reopen it on each call, and the
 * rest open it only while it is still null. Queries are copied into ArrayLists or converted into
 * plain objects, and writes run inside executeTransaction. Per-user favourite, history and lock
 * records for movies and series are keyed by "movieId:userId", so the add and remove methods must
 * build that key the same way. saveToFile serialises the playlists with Gson, and
 * getPlaylistModelsFromDevice reads that file back and replaces the whole PlayListModel table.
 */
package com.galvalio.mytvonline.apps;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.EPGModel;
import com.galvalio.mytvonline.models.FavMovieModel;
import com.galvalio.mytvonline.models.FavSeriesModel;
import com.galvalio.mytvonline.models.HistoryMovieModel;
import com.galvalio.mytvonline.models.HistorySeriesModel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.galvalio.mytvonline.models.LockMovieModel;
import com.galvalio.mytvonline.models.LockSeriesModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieModel;
import com.galvalio.mytvonline.models.PlayListModel;
import com.galvalio.mytvonline.models.PlayListOriginalModel;
import com.galvalio.mytvonline.models.SeriesModel;
import com.galvalio.mytvonline.utils.Utils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetRealmModels {
    /**
     * Shared by every method, so whichever call last assigned it decides the instance that later
     * calls use. Realm instances are bound to the thread that opened them, so calls that reuse
     * this field must run on that thread.
     */
    public static Realm realm;
    /**
     * Directory used for the playlist file below Android Q. It is evaluated once when the class
     * loads, so NewTVApp.getInstance() must already return the application by then.
     */
    final static String path = Utils.getDefaultAssetsPath(NewTVApp.getInstance()).getPath();
    final static String TAG = GetRealmModels.class.getName();
    /**
     * File name of the playlist backup. ReadFile and saveToFile both build the same path from it,
     * so they always refer to one file.
     */
    public static String play_list = ".mytvonline";

    /**
     * Reads the whole playlist file as text, or returns "" when the file is missing or unreadable,
     * after logging the error.
     */
    private static String ReadFile() {
        String text = "";
        String line;
        try {
            File directory = new File(path);
            File file;
            // From Android Q on, the app-specific external files directory is used instead of
            // path. saveToFile makes the same choice, so reading and writing agree on a given
            // device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(NewTVApp.getInstance().getExternalFilesDir(null), play_list);
            } else {
                file = new File(directory.getPath() + File.separator + play_list);
            }
            // Throws FileNotFoundException when no backup has been saved yet; the catch turns that
            // into an empty result.
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            // readLine strips line endings and the loop adds the platform separator back, so the
            // text ends with a trailing separator, which Gson skips as whitespace.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append(System.getProperty("line.separator"));
            }

            // Closing happens only on the normal path; if readLine throws, text stays "" and the
            // catch just logs.
            fileInputStream.close();
            text = stringBuilder.toString();

            bufferedReader.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return text;
    }

    /**
     * Reassigns the shared realm before writing, so the playlist is inserted through a freshly
     * obtained instance.
     */
    public static void addModelToRealm(Context context, PlayListModel model) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(model);
        });
    }

    /**
     * The key joins movie id and user id, so one movie can be a favourite of several users; for
     * example id 42 and user "u7" give "42:u7". removeMovieFromFavorite rebuilds this exact string
     * to find the record.
     */
    public static void addMovieToFavorite(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        FavMovieModel model = new FavMovieModel();
        model.setKey(movie.getId() + ":" + user_id);
        model.setName(movie.getName());
        model.setId(movie.getId());
        model.setCategory_id(movie.getCategory_id());
        model.setActors(movie.getActors());
        model.setAdded(movie.getAdded());
        model.setAge(movie.getAge());
        model.setCmd(movie.getCmd());
        model.setDescription(movie.getDescription());
        model.setDirector(movie.getDirector());
        // Movie exposes the rating as getRate while the stored field is rating_imdb;
        // getFavoriteMovieModels passes getRating_imdb back into the same Movie position.
        model.setRating_imdb(movie.getRate());
        model.setScreenshot_uri(movie.getScreenshot_uri());
        model.setYear(movie.getYear());
        model.setTmdb_id(movie.getTmdb_id());
        model.setTime(movie.getTime());
        model.setIs_series(movie.getIs_series());
        model.setUser_id(user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(model);
        });
    }

    public static void addMovieToHistory(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        // All fields are passed positionally, so the argument order must match HistoryMovieModel's
        // constructor parameter for parameter.
        HistoryMovieModel movieModel = new HistoryMovieModel(key, movie.getActors(), movie.getAdded(), movie.getAge(), movie.getCategory_id(), movie.getCmd(), movie.getDescription(), movie.getDirector(), movie.getId(), movie.getName(), movie.getRate(), movie.getScreenshot_uri(), movie.getYear(), movie.getTime(), movie.getIs_series(), movie.getTmdb_id(), user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(movieModel);
        });
    }

    /**
     * Uses the same "id:user" key format as favourites; removeMovieFromLock looks the record up by
     * that key.
     */
    public static void addMovieToLock(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        LockMovieModel movieModel = new LockMovieModel(key, movie.getActors(), movie.getAdded(), movie.getAge(), movie.getCategory_id(), movie.getCmd(), movie.getDescription(), movie.getDirector(), movie.getId(), movie.getName(), movie.getRate(), movie.getScreenshot_uri(), movie.getYear(), movie.getTime(), movie.getIs_series(), movie.getTmdb_id(), user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(movieModel);
        });
    }

    /**
     * Series favourites also take a Movie as input and use the same key format;
     * removeFavSeriesModel deletes by that key.
     */
    public static void addSeriesToFavorite(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        FavSeriesModel model = new FavSeriesModel(key, movie.getActors(), movie.getAdded(), movie.getAge(), movie.getCategory_id(), movie.getCmd(), movie.getDescription(), movie.getDirector(), movie.getId(), movie.getName(), movie.getRate(), movie.getScreenshot_uri(), movie.getYear(), movie.getTime(), movie.getIs_series(), movie.getTmdb_id(), user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(model);
        });
    }

    /**
     * History series records share the key format, but clearHistorySeriesModels removes them by
     * user_id rather than by key.
     */
    public static void addSeriesToHistory(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        HistorySeriesModel model = new HistorySeriesModel(key, movie.getActors(), movie.getAdded(), movie.getAge(), movie.getCategory_id(), movie.getCmd(), movie.getDescription(), movie.getDirector(), movie.getId(), movie.getName(), movie.getRate(), movie.getScreenshot_uri(), movie.getYear(), movie.getTime(), movie.getIs_series(), movie.getTmdb_id(), user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(model);
        });
    }

    /**
     * removeSeriesFromLock finds this record again by the same key string.
     */
    public static void addSeriesToLock(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        LockSeriesModel model = new LockSeriesModel(key, movie.getActors(), movie.getAdded(), movie.getAge(), movie.getCategory_id(), movie.getCmd(), movie.getDescription(), movie.getDirector(), movie.getId(), movie.getName(), movie.getRate(), movie.getScreenshot_uri(), movie.getYear(), movie.getTime(), movie.getIs_series(), movie.getTmdb_id(), user_id);
        realm.executeTransaction(r -> {
            r.insertOrUpdate(model);
        });
    }

    /**
     * Marks one playlist as the last used one. In a single transaction, every stored playlist gets
     * is_last set to whether its name equals model's name ignoring case. With "Home" and "Office"
     * stored and model named "home", Home becomes true and Office false. getLastPlayListModel
     * later returns the first record still marked. Stored playlist names must not be null.
     */
    public static void checkLastModelInRealm(Context context, PlayListModel model) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            RealmResults<PlayListModel> models = r.where(PlayListModel.class).findAll();
            for (PlayListModel playlist : models) {
                playlist.setIs_last(playlist.getName().equalsIgnoreCase(model.getName()));
            }
        });
    }

    /**
     * Deletes every history movie of this user; records of other users stay.
     */
    public static void clearHistoryMovieModel(Context context, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            r.where(HistoryMovieModel.class).equalTo("user_id", user_id).findAll().deleteAllFromRealm();
        });
    }

    public static void clearHistorySeriesModels(Context context, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> r.where(HistorySeriesModel.class).equalTo("user_id", user_id).findAll().deleteAllFromRealm());
    }

    /**
     * Clears the recent flag on catalogue MovieModel rows instead of deleting anything. The movies
     * stay in the catalogue and only drop out of the recent_id branch of getMoviesFromRealm.
     */
    public static void deleteHistoryMovies(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            RealmResults<MovieModel> results = r.where(MovieModel.class).equalTo("is_recent", true).findAll();
            for (MovieModel m : results) {
                m.setIs_recent(false);
            }
        });
    }

    /**
     * Same as deleteHistoryMovies for SeriesModel rows; getSeriesFromRealm's recent_id branch then
     * returns nothing.
     */
    public static void deleteHistorySeries(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            RealmResults<SeriesModel> results = r.where(SeriesModel.class).equalTo("is_recent", true).findAll();
            for (SeriesModel m : results) {
                m.setIs_recent(false);
            }
        });
    }

    /**
     * deleteFromRealm only works on a managed object, so model must come from a query such as
     * getPlayListModels on this thread; an unmanaged PlayListModel cannot be removed this way.
     */
    public static void deleteModelFromRealm(Context context, PlayListModel model) {
        realm = getRealm(context);
        realm.executeTransaction(r -> model.deleteFromRealm());
    }

    /**
     * Unmarks every recently watched channel, so getRecentChannels returns an empty list until
     * setRecentChannel marks one again.
     */
    public static void deleteRecentChannel(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            RealmResults<EPGChannel> results = r.where(EPGChannel.class).equalTo("is_selected", true).findAll();
            for (EPGChannel m : results) {
                m.setIs_selected(false);
            }
        });
    }

    /**
     * Finds the playlist by its old name with an exact, case-sensitive match and copies the
     * connection fields onto it. The stored name itself and the expire date are not changed, and
     * nothing happens when no playlist has old_name.
     */
    public static void editModelInRealm(Context context, String old_name, PlayListModel model) {
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            PlayListModel old_model = r.where(PlayListModel.class).equalTo("name", old_name).findFirst();
            if (old_model != null) {
                old_model.setDomain(model.getDomain());
                old_model.setUsername(model.getUsername());
                old_model.setPassword(model.getPassword());
                old_model.setIs_stalker(model.isIs_stalker());
                old_model.setIs_last(model.isIs_last());
            }
        });
    }

    /**
     * Returns a managed channel or null when no channel has that number, so callers must check for
     * null.
     */
    public static EPGChannel getChannelByNumber(Context context, int number) {
        if (realm == null) {
            realm = getRealm(context);
        }
        return realm.where(EPGChannel.class).equalTo("num", number).findFirst();
    }

    /**
     * Exact, case-sensitive name match; with duplicate names only the first match is returned.
     */
    public static EPGChannel getChannelByName(Context context, String name) {
        if (realm == null) {
            realm = getRealm(context);
        }
        return realm.where(EPGChannel.class)
                .equalTo("name", name)
                .findFirst();
    }

    /**
     * Copies the results into an ArrayList so callers get a plain List, though the elements are
     * still Realm-managed channels.
     */
    public static List<EPGChannel> getChannelsByCategory(Context context, String category_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).equalTo("category_id", category_id).findAll();

        return new ArrayList<>(channels);
    }

    /**
     * The match ignores case, so "Home" counts as taken when "HOME" is stored; this is the same
     * rule checkLastModelInRealm uses to pick the last playlist.
     */
    public static boolean getCheckPlaylistName(Context context, String name) {
        realm = getRealm(context);
        RealmResults<PlayListModel> models = realm.where(PlayListModel.class)
                .equalTo("name", name, Case.INSENSITIVE)
                .findAll();

        return models.size() > 0;
    }

    /**
     * Builds plain EPGEvent objects for a channel's programme guide, ordered by start time. An
     * empty list is returned when the channel or its epg_channel_id is null or empty, even in
     * stalker mode, where the query itself uses the stream id.
     */
    public static List<EPGEvent> getEpgEvents(Context context, EPGChannel channel) {
        if (realm == null) {
            realm = getRealm(context);
        }
        // The stalker flag stored in preferences decides which id the EPG rows are matched on.
        SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
        if (channel == null || channel.getEpg_channel_id() == null || channel.getEpg_channel_id().isEmpty()) {
            return new ArrayList<>();
        }
        List<EPGEvent> epgEvents = new ArrayList<>();
        RealmResults<EPGModel> models;
        if (preferenceHelper.getSharedPreferenceIsStalker()) {
            // Stalker EPG is keyed by stream id and limited to programmes starting within the next two hours
            models = realm.where(EPGModel.class)
                    .equalTo("epg_channel_id", "" + channel.getStream_id())
                    .sort("start_time", Sort.ASCENDING)
                    .lessThanOrEqualTo("start_time", System.currentTimeMillis() + 7200000)
                    .findAll();
        } else {
            // Non-stalker rows are matched on the lower-cased epg_channel_id, so a channel id
            // "News.TV" is looked up as "news.tv".
            models = realm.where(EPGModel.class)
                    .equalTo("epg_channel_id", channel.getEpg_channel_id().toLowerCase())
                    .sort("start_time", Sort.ASCENDING)
                    .findAll();
        }

        // Copies the results first so the loop walks a fixed list.
        List<EPGModel> epgModels = new ArrayList<>(models);

        for (int i = 0; i < epgModels.size(); i++) {
            EPGModel model = epgModels.get(i);

            // Each field is copied into a new EPGEvent, so the returned list holds no
            // Realm-managed objects.
            EPGEvent event = new EPGEvent();
            event.setUid(model.getUid());
            event.setConnection_id(model.getConnection_id());
            event.setEpg_channel_id(model.getEpg_channel_id());
            event.setProgramme_desc(model.getProgramme_desc());
            event.setProgramme_title(model.getProgramme_title());
            event.setStart_time(model.getStart_time());
            event.setEnd_time(model.getEnd_time());

            epgEvents.add(event);
        }
        return epgEvents;
    }

    /**
     * Unlike getEpgEvents, this always matches on the stream id, checks no preference, applies no
     * time limit and returns the RealmResults itself. channel must not be null.
     */
    public static RealmResults<EPGModel> getEpgModels(Context context, EPGChannel channel) {
        if (realm == null) {
            realm = getRealm(context);
        }
        return realm.where(EPGModel.class)
                .equalTo("epg_channel_id", "" + channel.getStream_id())
                .sort("start_time", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Names of the favourite channels, in the order getFavChannels returns them.
     */
    public static List<String> getFavChannelNames(Context context) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : getFavChannels(context)) {
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * Channel favourites are a flag on EPGChannel shared by all users, unlike the per-user
     * FavMovieModel records.
     */
    public static List<EPGChannel> getFavChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .findAll();
        return new ArrayList<>(channels);
    }

    /**
     * Favourite movies of one user whose name contains search, ignoring case. Each record is
     * turned back into a Movie, so callers never receive Realm objects.
     */
    public static List<Movie> getFavoriteMovieModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<FavMovieModel> models = realm.where(FavMovieModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<FavMovieModel> modelList = new ArrayList<>(models);
        for (FavMovieModel model : modelList) {
            // age is stored on the record but is not part of this constructor call; rating_imdb
            // fills the rating slot.
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    /**
     * The user id comes from preferences instead of a parameter, so the result follows whichever
     * user is stored there.
     */
    public static List<String> getFavoriteMovieNames(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
        List<String> names = new ArrayList<>();
        RealmResults<FavMovieModel> models = realm.where(FavMovieModel.class)
                .equalTo("user_id", preferenceHelper.getSharedPreferenceUserId())
                .findAll();
        List<FavMovieModel> modelList = new ArrayList<>(models);
        for (FavMovieModel model : modelList) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Same conversion as getFavoriteMovieModels, applied to series favourites.
     */
    public static List<Movie> getFavoriteSeriesModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<FavSeriesModel> models = realm.where(FavSeriesModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<FavSeriesModel> modelList = new ArrayList<>(models);
        for (FavSeriesModel model : modelList) {
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    /**
     * Like getFavoriteMovieNames, this reads the current user id from preferences.
     */
    public static List<String> getFavoriteSeriesNames(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
        List<String> names = new ArrayList<>();
        RealmResults<FavSeriesModel> models = realm.where(FavSeriesModel.class)
                .equalTo("user_id", preferenceHelper.getSharedPreferenceUserId())
                .findAll();
        List<FavSeriesModel> modelList = new ArrayList<>(models);
        for (FavSeriesModel model : modelList) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * The XC variants read the flags on the catalogue MovieModel rows instead of the per-user
     * records, using the stored VOD sort preference and an empty term.
     */
    public static List<String> getFavoriteXCMovieNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<MovieModel> movieModels = getMoviesFromRealm(context, Constants.fav_id, "", helper.getSharedPreferenceVodSort());
        List<String> names = new ArrayList<>();
        for (MovieModel model : movieModels) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Series counterpart of getFavoriteXCMovieNames; it uses the series sort preference.
     */
    public static List<String> getFavoriteXCSeriesNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<SeriesModel> seriesModels = getSeriesFromRealm(context, Constants.fav_id, "", helper.getSharedPreferenceSeriesSort());
        List<String> names = new ArrayList<>();
        for (SeriesModel model : seriesModels) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * History movies of one user filtered by name; no sort is applied, so the order is whatever
     * the query returns.
     */
    public static List<Movie> getHistoryMovieModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<HistoryMovieModel> models = realm.where(HistoryMovieModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<HistoryMovieModel> modelList = new ArrayList<>(models);
        for (HistoryMovieModel model : modelList) {
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    public static List<Movie> getHistorySeriesModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<HistorySeriesModel> models = realm.where(HistorySeriesModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<HistorySeriesModel> modelList = new ArrayList<>(models);
        for (HistorySeriesModel model : modelList) {
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    /**
     * Names of series flagged recent in the catalogue, ordered by the stored series sort
     * preference.
     */
    public static List<String> getHistorySeriesNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<SeriesModel> seriesModels = getSeriesFromRealm(context, Constants.recent_id, "", helper.getSharedPreferenceSeriesSort());
        List<String> names = new ArrayList<>();
        for (SeriesModel model : seriesModels) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * With a sort preference outside "a_z", "z_a" and "number", the recent_id branch keeps its own
     * order: newest recent_mil first.
     */
    public static List<String> getHistoryXCMovieNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<MovieModel> movieModels = getMoviesFromRealm(context, Constants.recent_id, "", helper.getSharedPreferenceVodSort());
        List<String> names = new ArrayList<>();
        for (MovieModel model : movieModels) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Returns only playlists of the requested kind, stalker or not.
     */
    public static List<PlayListModel> getIndividualPlaylists(Context context, boolean is_stalker) {
        realm = getRealm(context);
        RealmResults<PlayListModel> models = realm.where(PlayListModel.class)
                .equalTo("is_stalker", is_stalker)
                .findAll();
        return new ArrayList<>(models);
    }

    /**
     * Matches last_channel against stream_id and returns null when no channel has that id.
     */
    public static EPGChannel getLastChannel(Context context, int last_channel) {
        if (realm == null) {
            realm = getRealm(context);
        }
        return realm.where(EPGChannel.class)
                .equalTo("stream_id", last_channel)
                .findFirst();
    }

    /**
     * Reads the flag that checkLastModelInRealm sets, returning null when no playlist is marked.
     */
    public static PlayListModel getLastPlayListModel(Context context) {
        realm = getRealm(context);
        return realm.where(PlayListModel.class)
                .equalTo("is_last", true)
                .findFirst();
    }

    /**
     * Maps the reserved category ids to their special lists and sends any other id to a plain
     * category query. The comparisons use equals, so the ids must match exactly, and category_id
     * must not be null. Each channel is wrapped in a LiveChannelWithEpgModel with only the channel
     * set.
     */
    public static List<LiveChannelWithEpgModel> getLiveChannelByCategory(Context context, String category_id) {
        List<EPGChannel> channels;
        if (category_id.equals(Constants.recent_id)) {
            channels = getRecentChannels(context);
        } else if (category_id.equals(Constants.all_id)) {
            channels = getLiveChannels(context);
        } else if (category_id.equals(Constants.fav_id)) {
            channels = getFavChannels(context);
        } else if (category_id.equals(Constants.lock_id)) {
            channels = getLockChannels(context);
        } else {
            channels = getChannelsByCategory(context, category_id);
        }
        List<LiveChannelWithEpgModel> liveChannelWithEpgModels = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            LiveChannelWithEpgModel channelWithEpgModel = new LiveChannelWithEpgModel();
            channelWithEpgModel.setLiveTVModel(channels.get(i));
            liveChannelWithEpgModels.add(channelWithEpgModel);
        }
        return liveChannelWithEpgModels;
    }

    /**
     * When no channel has the name, the wrapper is still returned, holding a null channel.
     */
    public static LiveChannelWithEpgModel getLiveChannelWithEpgModelByName(Context context, String name) {
        if (realm == null) {
            realm = getRealm(context);
        }
        EPGChannel channel = getChannelByName(context, name);
        LiveChannelWithEpgModel channelWithEpgModel = new LiveChannelWithEpgModel();
        channelWithEpgModel.setLiveTVModel(channel);
        return channelWithEpgModel;
    }

    /**
     * The "all" list holds every channel except those whose category_id equals
     * Constants.xxx_category_id. Those channels still appear through their own category or a name
     * search.
     */
    public static List<EPGChannel> getLiveChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id)
                .findAll();
        return new ArrayList<>(channels);
    }

    public static List<String> getLockChannelNames(Context context) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : getLockChannels(context)) {
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * Locked channels are found through the is_lock flag that setLockChannel writes.
     */
    public static List<EPGChannel> getLockChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class)
                .equalTo("is_lock", true)
                .findAll();
        return new ArrayList<>(channels);
    }

    /**
     * Locked movies of one user filtered by name, converted to Movie like the favourites.
     */
    public static List<Movie> getLockMovieModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<LockMovieModel> models = realm.where(LockMovieModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<LockMovieModel> modelList = new ArrayList<>(models);
        for (LockMovieModel model : modelList) {
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    /**
     * Reads the current user id from preferences, like getFavoriteMovieNames.
     */
    public static List<String> getLockMovieNames(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
        List<String> names = new ArrayList<>();
        RealmResults<LockMovieModel> models = realm.where(LockMovieModel.class)
                .equalTo("user_id", preferenceHelper.getSharedPreferenceUserId())
                .findAll();
        List<LockMovieModel> modelList = new ArrayList<>(models);
        for (LockMovieModel model : modelList) {
            names.add(model.getName());
        }
        return names;
    }

    public static List<Movie> getLockSeriesModels(Context context, String user_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<Movie> movies = new ArrayList<>();
        RealmResults<LockSeriesModel> models = realm.where(LockSeriesModel.class)
                .equalTo("user_id", user_id)
                .contains("name", search, Case.INSENSITIVE)
                .findAll();
        List<LockSeriesModel> modelList = new ArrayList<>(models);
        for (LockSeriesModel model : modelList) {
            Movie movie = new Movie(model.getActors(), model.getAdded(), model.getCategory_id(),
                    model.getCmd(), model.getDescription(), model.getDirector(), model.getId(),
                    model.getName(), model.getRating_imdb(), model.getScreenshot_uri(), model.getYear(),
                    model.getTime(), model.getIs_series(), model.getTmdb_id());
            movies.add(movie);
        }
        return movies;
    }

    public static List<String> getLockSeriesNames(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
        List<String> names = new ArrayList<>();
        RealmResults<LockSeriesModel> models = realm.where(LockSeriesModel.class)
                .equalTo("user_id", preferenceHelper.getSharedPreferenceUserId())
                .findAll();
        List<LockSeriesModel> modelList = new ArrayList<>(models);
        for (LockSeriesModel model : modelList) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * lock_id maps to the is_locked flag in getMoviesFromRealm.
     */
    public static List<String> getLockXCMovieNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<MovieModel> movieModels = getMoviesFromRealm(context, Constants.lock_id, "", helper.getSharedPreferenceVodSort());
        List<String> names = new ArrayList<>();
        for (MovieModel model : movieModels) {
            names.add(model.getName());
        }
        return names;
    }

    public static List<String> getLockXCSeriesNames(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<SeriesModel> seriesModels = getSeriesFromRealm(context, Constants.lock_id, "", helper.getSharedPreferenceSeriesSort());
        List<String> names = new ArrayList<>();
        for (SeriesModel model : seriesModels) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Main catalogue query for movies. Each branch applies a category filter and a
     * case-insensitive name filter, then an initial sort: newest added first, except recent_id,
     * which sorts by recent_mil. sortBy may then re-sort the results: "a_z" and "z_a" by name,
     * "number" by num, and any other value keeps the branch order. For example, with "a_z",
     * "Alpha" comes before "Beta" whatever their added values.
     */
    public static List<MovieModel> getMoviesFromRealm(Context context, String categoryId, String term, String sortBy) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<MovieModel> models;
        // all_id is compared with equals, while the other reserved ids ignore case, so an all id
        // in different case falls through to the category branch.
        if (categoryId.equals(Constants.all_id)) {
            models = realm.where(MovieModel.class).contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("added", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.fav_id)) {
            models = realm.where(MovieModel.class).equalTo("is_favorite", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("added", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.recent_id)) {
            models = realm.where(MovieModel.class).equalTo("is_recent", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("recent_mil", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.lock_id)) {
            // Movies keep their lock in is_locked, while series use is_lock.
            models = realm.where(MovieModel.class).equalTo("is_locked", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("added", Sort.DESCENDING);
        } else {
            models = realm.where(MovieModel.class).equalTo("category_id", categoryId)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("added", Sort.DESCENDING);
        }

        List<MovieModel> modelList;
        // A switch on a null String throws NullPointerException, so sortBy must not be null.
        switch (sortBy) {
            case "a_z" -> modelList = new ArrayList<>(models.sort("name", Sort.ASCENDING));
            case "z_a" -> modelList = new ArrayList<>(models.sort("name", Sort.DESCENDING));
            case "number" -> modelList = new ArrayList<>(models.sort("num", Sort.ASCENDING));
            default -> modelList = new ArrayList<>(models);
        }
        return modelList;
    }

    /**
     * Converts the stored playlists into PlayListOriginalModel objects so Gson serialises plain
     * objects. Note the field is expire_date on one type and expired_date on the other;
     * getPlaylistModelsFromDevice maps it back.
     */
    private static List<PlayListOriginalModel> getOriginalModelsFromRealm(Context context) {
        List<PlayListModel> playListModels = getPlayListModels(context);
        List<PlayListOriginalModel> models = new ArrayList<>();
        for (PlayListModel m : playListModels) {
            PlayListOriginalModel model = new PlayListOriginalModel();
            model.setName(m.getName());
            model.setDomain(m.getDomain());
            model.setUsername(m.getUsername());
            model.setPassword(m.getPassword());
            model.setIs_stalker(m.isIs_stalker());
            model.setIs_last(m.isIs_last());
            model.setExpired_date(m.getExpire_date());
            models.add(model);
        }
        return models;
    }

    /**
     * Parses the playlist file; the "" that ReadFile returns for a missing or unreadable file
     * gives an empty list.
     */
    private static List<PlayListOriginalModel> getOriginalPlaylistModel() {
        Gson gson = new Gson();
        String json = ReadFile();
        if (json.equalsIgnoreCase("")) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the List element type, which Gson would otherwise
        // lose to erasure.
        Type listType = new TypeToken<List<PlayListOriginalModel>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Always reopens the realm; the returned list holds managed objects.
     */
    public static List<PlayListModel> getPlayListModels(Context context) {
        realm = getRealm(context);
        RealmResults<PlayListModel> realmModels = realm.where(PlayListModel.class).findAll();
        return new ArrayList<>(realmModels);
    }

    /**
     * Rebuilds the playlist table from the file. The parsed entries become PlayListModel objects,
     * then one transaction deletes every stored playlist and inserts the new ones. Playlists that
     * are not in the file are gone afterwards, and when the file is missing or unreadable the
     * table ends up empty.
     */
    public static void getPlaylistModelsFromDevice(Context context) {
        List<PlayListOriginalModel> originalModels = GetRealmModels.getOriginalPlaylistModel();
        List<PlayListModel> models = new ArrayList<>();
        for (PlayListOriginalModel o : originalModels) {
            PlayListModel m = new PlayListModel();
            m.setName(o.getName());
            m.setDomain(o.getDomain());
            m.setUsername(o.getUsername());
            m.setPassword(o.getPassword());
            m.setIs_stalker(o.isIs_stalker());
            m.setIs_last(o.isIs_last());
            m.setExpire_date(o.getExpired_date());
            models.add(m);
        }
        realm = getRealm(context);
        realm.executeTransaction(r -> {
            // Deleting comes first; done after the insert, it would also remove the playlists just
            // read.
            r.where(PlayListModel.class).findAll().deleteAllFromRealm();
            r.insertOrUpdate(models);
        });
    }

    /**
     * Each call initialises Realm, builds the same configuration and opens an instance of
     * "NewTV.realm". deleteRealmIfMigrationNeeded means a schema change discards the stored data
     * instead of migrating it. allowWritesOnUiThread permits the executeTransaction calls here on
     * the main thread. Setting the default configuration also makes Realm.getDefaultInstance open
     * the same file.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("NewTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    /**
     * Recently watched channels, most recent selected_time first.
     */
    public static List<EPGChannel> getRecentChannels(Context context) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class)
                .equalTo("is_selected", true)
                .sort("selected_time", Sort.DESCENDING)
                .findAll();
        return new ArrayList<>(channels);
    }

    /**
     * Returns the index of category_id in NewTVApp.live_categories_filter, ignoring case, or 1
     * when it is not found. categories must not be null.
     */
    public static int getSearchCategoryPosition(Context context, String category_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<CategoryModel> categories = NewTVApp.live_categories_filter;
        for (int i = 0; i < categories.size(); i++) {
            if (category_id.equalsIgnoreCase(categories.get(i).getId())) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Name search limited to one category. Unlike getLiveChannelByCategory, reserved ids such as
     * fav_id are not mapped, so they only match channels whose category_id literally equals them.
     */
    public static List<LiveChannelWithEpgModel> getSearchChannelByCategory(Context context, String category_id, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).equalTo("category_id", category_id).contains("name", search, Case.INSENSITIVE).findAll();
        List<LiveChannelWithEpgModel> channelWithEpgModels = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            LiveChannelWithEpgModel channelWithEpgModel = new LiveChannelWithEpgModel();
            channelWithEpgModel.setLiveTVModel(channels.get(i));
            channelWithEpgModels.add(channelWithEpgModel);
        }
        return channelWithEpgModels;
    }

    /**
     * Returns the channel's position in getChannelsByCategory's order for that category, or 0 when
     * not found. The match is exact and case-sensitive, and stored channel names must not be null.
     */
    public static int getSearchChannelPosition(Context context, String channel_name, String category_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        List<EPGChannel> liveTVModels = getChannelsByCategory(context, category_id);
        for (int i = 0; i < liveTVModels.size(); i++) {
            if (liveTVModels.get(i).getName().equals(channel_name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Searches every channel, including those that getLiveChannels leaves out.
     */
    public static List<LiveChannelWithEpgModel> getSearchChannels(Context context, String search) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<EPGChannel> channels = realm.where(EPGChannel.class).contains("name", search, Case.INSENSITIVE).findAll();
        List<LiveChannelWithEpgModel> channelWithEpgModels = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            LiveChannelWithEpgModel channelWithEpgModel = new LiveChannelWithEpgModel();
            channelWithEpgModel.setLiveTVModel(channels.get(i));
            channelWithEpgModels.add(channelWithEpgModel);
        }
        return channelWithEpgModels;
    }

    /**
     * Exact name match; returns null when no series has that name.
     */
    public static SeriesModel getSeriesByName(Context context, String series_name) {
        if (realm == null) {
            realm = getRealm(context);
        }
        return realm.where(SeriesModel.class).equalTo("name", series_name).findFirst();
    }

    /**
     * Series counterpart of getMoviesFromRealm. Every branch first sorts by last_modified, newest
     * first, before sortBy is applied, and all_id is compared ignoring case here.
     */
    public static List<SeriesModel> getSeriesFromRealm(Context context, String categoryId, String term, String sortBy) {
        if (realm == null) {
            realm = getRealm(context);
        }
        RealmResults<SeriesModel> models;
        if (categoryId.equalsIgnoreCase(Constants.all_id)) {
            models = realm.where(SeriesModel.class).contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("last_modified", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.fav_id)) {
            models = realm.where(SeriesModel.class).equalTo("is_favorite", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("last_modified", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.recent_id)) {
            models = realm.where(SeriesModel.class).equalTo("is_recent", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("last_modified", Sort.DESCENDING);
        } else if (categoryId.equalsIgnoreCase(Constants.lock_id)) {
            // Series use the is_lock field, which setLockXCSeries writes.
            models = realm.where(SeriesModel.class).equalTo("is_lock", true)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("last_modified", Sort.DESCENDING);
        } else {
            models = realm.where(SeriesModel.class).equalTo("category_id", categoryId)
                    .contains("name", term.toLowerCase(), Case.INSENSITIVE).findAll().sort("last_modified", Sort.DESCENDING);
        }

        List<SeriesModel> modelList;
        switch (sortBy) {
            case "a_z" -> modelList = new ArrayList<>(models.sort("name", Sort.ASCENDING));
            case "z_a" -> modelList = new ArrayList<>(models.sort("name", Sort.DESCENDING));
            case "number" -> modelList = new ArrayList<>(models.sort("num", Sort.ASCENDING));
            default -> modelList = new ArrayList<>(models);
        }
        return modelList;
    }

    /**
     * Deletes by the key that addSeriesToFavorite writes; nothing happens when no record has it.
     */
    public static void removeFavSeriesModel(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        realm.executeTransaction(r -> {
            FavSeriesModel model = r.where(FavSeriesModel.class).equalTo("key", key).findFirst();
            if (model != null) {
                model.deleteFromRealm();
            }
        });
    }

    public static void removeMovieFromFavorite(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            // The key is built inline, so it must stay identical to the one addMovieToFavorite
            // writes.
            FavMovieModel model = r.where(FavMovieModel.class).equalTo("key", movie.getId() + ":" + user_id).findFirst();
            if (model != null) {
                model.deleteFromRealm();
            }
        });
    }

    public static void removeMovieFromLock(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        realm.executeTransaction(r -> {
            // A missing record is skipped, so removing an item that is not locked leaves the
            // database unchanged.
            LockMovieModel model = r.where(LockMovieModel.class).equalTo("key", key).findFirst();
            if (model != null) {
                model.deleteFromRealm();
            }
        });
    }

    public static void removeSeriesFromLock(Context context, Movie movie, String user_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        String key = movie.getId() + ":" + user_id;
        realm.executeTransaction(r -> {
            LockSeriesModel model = r.where(LockSeriesModel.class).equalTo("key", key).findFirst();
            if (model != null) {
                model.deleteFromRealm();
            }
        });
    }

    /**
     * Writes all playlists as one JSON array to the playlist file, replacing any previous file;
     * getPlaylistModelsFromDevice reads it back. I/O errors are logged and not passed to the
     * caller.
     */
    public static void saveToFile(Context context) {
        List<PlayListOriginalModel> models = getOriginalModelsFromRealm(context);
        Gson gson = new Gson();
        String text = gson.toJson(models);

        try {
            File directory = new File(path);
            // mkdir creates only the last directory level. The directory is used for the file only
            // below Android Q.
            if (!directory.exists()) {
                directory.mkdir();
            }
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(NewTVApp.getInstance().getExternalFilesDir(null), play_list);
            } else {
                file = new File(directory.getPath() + File.separator + play_list);
            }

            // The old file is deleted and recreated, so opening it in append mode still writes
            // from the start.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            // getBytes uses the platform default charset, and ReadFile's InputStreamReader decodes
            // with that same default.
            fileOutputStream.write((text + System.getProperty("line.separator")).getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sets the flag on the first channel whose name matches exactly.
     */
    public static void setFavoriteChannel(Context context, String channel_name, boolean is_favorite) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            EPGChannel channel = r.where(EPGChannel.class).equalTo("name", channel_name).findFirst();
            if (channel != null) {
                channel.setIs_favorite(is_favorite);
            }
        });
    }

    /**
     * Toggles the favourite flag instead of setting it, so two calls restore the original state.
     * The row is found by name, so model may be an unmanaged copy.
     */
    public static void setFavoriteXCMovie(Context context, MovieModel model) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            MovieModel m = r.where(MovieModel.class).equalTo("name", model.getName()).findFirst();
            if (m != null) {
                m.setIs_favorite(!m.isIs_favorite());
            }
        });
    }

    /**
     * Unlike setFavoriteXCMovie, this sets the given value, so repeated calls are harmless.
     */
    public static void setFavoriteXCSeries(Context context, String series_name, boolean is_fav) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            SeriesModel model = r.where(SeriesModel.class).equalTo("name", series_name).findFirst();
            if (model != null) {
                model.setIs_favorite(is_fav);
            }
        });
    }

    /**
     * Sets is_recent but leaves recent_mil unchanged, and recent_mil is the field the recent_id
     * branch of getMoviesFromRealm sorts on.
     */
    public static void setHistoryXCMovie(Context context, MovieModel model) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            MovieModel m = r.where(MovieModel.class).equalTo("name", model.getName()).findFirst();
            if (m != null) {
                m.setIs_recent(true);
            }
        });
    }

    /**
     * Sets is_recent on the first series with that exact name; false removes it from the recent
     * list.
     */
    public static void setHistoryXCSeries(Context context, String series_name, boolean is_recent) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            SeriesModel model = r.where(SeriesModel.class).equalTo("name", series_name).findFirst();
            if (model != null) {
                model.setIs_recent(is_recent);
            }
        });
    }

    /**
     * Only channel_model's name is used to find the stored channel, so channel_model may be an
     * unmanaged copy.
     */
    public static void setLockChannel(Context context, EPGChannel channel_model, boolean is_lock) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            EPGChannel channel = r.where(EPGChannel.class).equalTo("name", channel_model.getName()).findFirst();
            if (channel != null) {
                channel.setIs_lock(is_lock);
            }
        });
    }

    public static void setLockXCSeries(Context context, String series_name, boolean is_lock) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            SeriesModel model = r.where(SeriesModel.class).equalTo("name", series_name).findFirst();
            if (model != null) {
                model.setIs_lock(is_lock);
            }
        });
    }

    /**
     * Stores previous_id on the channel whose stream_id is current_id; nothing happens when no
     * channel has it.
     */
    public static void setPreviousChannelId(Context context, int current_id, int previous_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            EPGChannel channel = r.where(EPGChannel.class).equalTo("stream_id", current_id).findFirst();
            if (channel != null) {
                channel.setPrevious_id(previous_id);
            }
        });
    }

    /**
     * Marks a channel as recently watched by stream id, skipping channels that are already marked.
     * selected_time, which getRecentChannels sorts by, is not touched here.
     */
    public static void setRecentChannel(Context context, int stream_id) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            EPGChannel channel = r.where(EPGChannel.class).equalTo("stream_id", stream_id).findFirst();
            if (channel != null && !channel.isIs_selected()) {
                channel.setIs_selected(true);
            }
        });
    }

    /**
     * Toggles the lock flag like setFavoriteXCMovie toggles favourites, so the current state must
     * be known before calling.
     */
    public static void setXCLockMovie(Context context, MovieModel model) {
        if (realm == null) {
            realm = getRealm(context);
        }
        realm.executeTransaction(r -> {
            MovieModel m = r.where(MovieModel.class).equalTo("name", model.getName()).findFirst();
            if (m != null) {
                m.setIs_locked(!m.isIs_locked());
            }
        });
    }
}
