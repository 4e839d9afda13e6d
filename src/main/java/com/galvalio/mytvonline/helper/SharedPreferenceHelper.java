/*
 * Stores the app's settings, session data and cached lists in one private SharedPreferences file,
 * with a getter and a setter for each key. Ints, booleans and strings are stored as they are.
 * Lists and models are turned into JSON text by one shared Gson instance and parsed back with a
 * TypeToken. Per-account entries add the stored user id to the key, so setSharedPreferenceUserId
 * must run before those entries are written or read for a new account. Most getters catch read and
 * parse failures and return a default, usually an empty list, so callers seldom see an exception.
 */
package com.galvalio.mytvonline.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.models.CatchUpEpg;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.EpisodeMiddlewareModel;
import com.galvalio.mytvonline.models.EpisodeModel;
import com.galvalio.mytvonline.models.LoginModel;
import com.galvalio.mytvonline.models.Movie;
import com.galvalio.mytvonline.models.MovieInfoResponse;
import com.galvalio.mytvonline.models.PositionModel;
import com.galvalio.mytvonline.models.RecordedFileModels;
import com.galvalio.mytvonline.models.SelectedChannel;
import com.galvalio.mytvonline.models.StalkerEpgModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance opens the same file by its fixed name, so helpers built from different Contexts
 * read and write one shared store.
 */
public class SharedPreferenceHelper {
    /**
     * These key names are how each value is found on disk. Renaming one leaves the data stored
     * under the old name unreachable, and two constants with equal text would share one value.
     */
    private static final String APP_VERSION = "app_version";
    private static final String AUTO_POSITION = "auto_position";
    private static final String CATCH_UP_MODELS = "catch_up_models";
    private static final String CURRENT_RECORD_MODELS = "current_record_models";
    private static final String EPISODE_MIDDLEWARE = "episode_middleware";
    private static final String EPISODE_MODELS = "episode_models";
    private static final String EXPIRED_DATE = "expired_date";
    private static final String HOST_URL = "host_url";
    /**
     * The three invisible-category keys, like the favorite, history, lock and my-group keys, get
     * the user id appended when used, giving each account its own list.
     */
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_category";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_category";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_category";
    private static final String IS_STALKER = "is_stalker";
    private static final String IS_STALKER_HTML = "is_stalker_html";
    private static final String LANGUAGE_POSITION = "language_position";
    /**
     * The six last-channel keys make one record, written and cleared together by
     * setSharedPreferenceLastChannel and read back together by getSharedPreferenceLastChannel.
     */
    private static final String LAST_CHANNEL_CMD = "last_key_channel_cmd";
    private static final String LAST_CHANNEL_EPG_ID = "last_key_channel_epg_id";
    private static final String LAST_CHANNEL_ID = "last_key_channel_id";
    private static final String LAST_CHANNEL_LOGO = "last_key_channel_logo";
    private static final String LAST_CHANNEL_NAME = "last_key_channel_name";
    private static final String LAST_CHANNEL_NUMBER = "last_key_channel_number";
    /**
     * This key gets the user id put in front rather than appended, as do the three
     * category-position keys and the live channel position key.
     */
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String LIVE_CHANNEL_POS = "live_channel_pos";
    private static final String LIVE_FAVORITE = "live_favorite";
    private static final String LIVE_LOCK = "live_lock";
    private static final String LIVE_ORIGINAL_CATEGORY = "live_original_category";
    private static final String LOGIN_INFO = "login_info";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String MOVIE_INFO = "movie_info";
    private static final String MOVIE_MODELS = "movie_models";
    private static final String MY_GROUP = "my_group";
    private static final String OSD_POSITION = "osd_position";
    private static final String PASSWORD = "password";
    private static final String PIN_CODE = "pin_code";
    private static final String PLAYER_POSITION = "player_position";
    /**
     * The four selected-channel keys are a separate record from the last-channel keys, and they
     * hold no cmd or EPG id.
     */
    private static final String PREF_KEY_CHANNEL_ID = "pref_key_channel_id";
    private static final String PREF_KEY_CHANNEL_LOGO = "pref_key_channel_logo";
    private static final String PREF_KEY_CHANNEL_NAME = "pref_key_channel_name";
    private static final String PREF_KEY_CHANNEL_NUMBER = "pref_key_channel_number";
    private static final String RECORDED_FILE = "recorded_file";
    private static final String RECORDED_TIME = "recorded_time";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String SERIES_FAVORITE = "series_favorite";
    private static final String SERIES_HISTORY = "series_history";
    private static final String SERIES_LOCK = "series_lock";
    private static final String SERIES_SORT = "series_sort";
    private static final String STALKER_CATCH_MODELS = "stalker_catch_models";
    private static final String TOKEN = "token";
    private static final String UPDATE_URL = "update_url";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String VOD_FAVORITE = "vod_favorite";
    private static final String VOD_HISTORY = "vod_history";
    private static final String VOD_LOCK = "vod_lock";
    private static final String VOD_SORT = "vod_sort";
    /**
     * This is the name of the preferences file. Changing it starts from an empty store and leaves
     * all earlier data in the old file.
     */
    private final String PREF_FILE = "NEWTV";
    /**
     * One Gson instance is shared by every list and model getter and setter; it holds no per-call
     * state.
     */
    Gson gson = new Gson();
    /**
     * Every method reads or edits through this handle; nothing else in the class holds state.
     */
    private SharedPreferences settings;

    public SharedPreferenceHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns "0.0" when the key is missing, when an empty string was stored, or when reading
     * fails, so callers always get a non-empty string.
     */
    public String getSharedPreferenceAppVersion() {
        String appVersion = "0.0";
        try {
            appVersion = settings.getString(APP_VERSION, appVersion);
            if (appVersion == null || appVersion.isEmpty()){
                appVersion = "0.0";
            }
        } catch (Exception e) {
            appVersion = "0.0";
        }
        return appVersion;
    }

    /**
     * Returns 0 when nothing was saved or when the key holds another type.
     */
    public int getSharedPreferenceAutoPosition() {
        int autoPosition = 0;
        try{
            autoPosition = settings.getInt(AUTO_POSITION, autoPosition);
        }catch (Exception e) {
        }
        return autoPosition;
    }

    /**
     * This is the shared pattern for list getters. A missing or empty value gives a new empty
     * list, and otherwise Gson parses the stored JSON. Malformed JSON or a type mismatch is caught
     * and also gives an empty list. A list saved as null was stored as the text null, which Gson
     * parses back to null, so that case returns null instead of an empty list.
     */
    public List<CatchUpEpg> getSharedPreferenceCatchUpModels() {
        String json;
        try {
            json = settings.getString(CATCH_UP_MODELS, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            // The anonymous TypeToken subclass keeps the full List<CatchUpEpg> type, which erasure
            // would otherwise drop, so Gson builds CatchUpEpg elements instead of generic maps.
            Type type = new TypeToken<List<CatchUpEpg>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Uses the CURRENT_RECORD_MODELS key, which is separate from the RECORDED_FILE list read by
     * getSharedPreferenceRecordedFiles even though both hold RecordedFileModels.
     */
    public List<RecordedFileModels> getSharedPreferenceCurrentRecordedFiles() {
        String json;
        try {
            json = settings.getString(CURRENT_RECORD_MODELS, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<RecordedFileModels>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The cached episode data is stored under a global key with no user id, so it is shared by
     * every account using this file.
     */
    public List<EpisodeMiddlewareModel> getSharedPreferenceEpisodeMiddleware() {
        String json;
        try {
            json = settings.getString(EPISODE_MIDDLEWARE, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<EpisodeMiddlewareModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<EpisodeModel> getSharedPreferenceEpisodeModels() {
        String json;
        try {
            json = settings.getString(EPISODE_MODELS, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<EpisodeModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Missing, empty or unreadable values all come back as an empty string, never null.
     */
    public String getSharedPreferenceExpiredDate() {
        String expiredDate = "";
        try {
            expiredDate = settings.getString(EXPIRED_DATE, expiredDate);
            if (expiredDate == null || expiredDate.isEmpty()){
                expiredDate = "";
            }
        } catch (Exception e) {
            expiredDate = "";
        }
        return expiredDate;
    }

    /**
     * Reads the PLAYER_POSITION key, the same key setSharedPreferenceExternalPosition writes; the
     * default is 0.
     */
    public int getSharedPreferenceExternalPosition() {
        int externalPosition = 0;
        try{
            externalPosition = settings.getInt(PLAYER_POSITION, externalPosition);
        }catch (Exception e) {
        }
        return externalPosition;
    }

    /**
     * The key is LIVE_FAVORITE plus the current user id. For example, user id "42" reads
     * "live_favorite42", and an empty user id falls back to plain "live_favorite". The user id is
     * read again on every call.
     */
    public List<String> getSharedPreferenceFavoriteChannels() {
        String json;
        try {
            // Changing the user id between a save and this read points at a different key, so the
            // earlier account's list is not returned.
            json = settings.getString(LIVE_FAVORITE + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same per-account suffix scheme as the channel favorites, with the VOD_FAVORITE prefix.
     */
    public List<String> getSharedPreferenceFavoriteMovies() {
        String json;
        try {
            json = settings.getString(VOD_FAVORITE + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceFavoriteSeries() {
        String json;
        try {
            json = settings.getString(SERIES_FAVORITE + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The watch history is a list of strings per account. Its order and length are whatever the
     * caller last saved, since this class only stores and restores it.
     */
    public List<String> getSharedPreferenceHistoryMovies() {
        String json;
        try {
            json = settings.getString(VOD_HISTORY + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceHistorySeries() {
        String json;
        try {
            json = settings.getString(SERIES_HISTORY + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the app version getter, this one has no empty-string check, so a stored empty string
     * is returned as is.
     */
    public String getSharedPreferenceHostUrl() {
        String hostUrl = "";
        try {
            hostUrl = settings.getString(HOST_URL, hostUrl);
        } catch (Exception e) {
        }
        return hostUrl;
    }

    /**
     * The stored strings name the categories to hide; the key has the user id appended, like the
     * favorites.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        String json;
        try {
            json = settings.getString(INVISIBLE_LIVE_CATEGORIES + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        String json;
        try {
            json = settings.getString(INVISIBLE_SERIES_CATEGORIES + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        String json;
        try {
            json = settings.getString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns false when nothing was saved or the key holds another type.
     */
    public boolean getSharedPreferenceIsStalker() {
        boolean isStalker = false;
        try {
            isStalker = settings.getBoolean(IS_STALKER, isStalker);
        } catch (Exception e) {
        }
        return isStalker;
    }

    public boolean getSharedPreferenceIsStalkerHtml() {
        boolean isStalkerHtml = false;
        try {
            isStalkerHtml = settings.getBoolean(IS_STALKER_HTML, isStalkerHtml);
        } catch (Exception e) {
        }
        return isStalkerHtml;
    }

    /**
     * Returns 0 when unset; the value is returned exactly as setSharedPreferenceLanguagePosition
     * stored it, with no range check.
     */
    public int getSharedPreferenceLanguagePosition() {
        int languagePosition = 0;
        try{
            languagePosition = settings.getInt(LANGUAGE_POSITION, languagePosition);
        }catch (Exception e) {
        }
        return languagePosition;
    }

    /**
     * Rebuilds a SelectedChannel from the six last-channel keys. Missing strings become "" and
     * missing numbers 0, so after a clear it returns a channel with blank fields rather than null.
     * A key holding another type throws ClassCastException, which the JsonSyntaxException catch
     * does not cover, so that exception reaches the caller.
     */
    public SelectedChannel getSharedPreferenceLastChannel() {
        String name;
        String logo;
        String cmd;
        String epgId;
        int streamId;
        int channelNumber;
        try {
            name = settings.getString(LAST_CHANNEL_NAME, "");
            logo = settings.getString(LAST_CHANNEL_LOGO, "");
            streamId = settings.getInt(LAST_CHANNEL_ID, 0);
            channelNumber = settings.getInt(LAST_CHANNEL_NUMBER, 0);
            cmd = settings.getString(LAST_CHANNEL_CMD, "");
            epgId = settings.getString(LAST_CHANNEL_EPG_ID, "");
            SelectedChannel selectedChannel = new SelectedChannel();
            selectedChannel.setChannel_name(name);
            selectedChannel.setLogo(logo);
            selectedChannel.setChannel_num(channelNumber);
            selectedChannel.setStream_id(streamId);
            selectedChannel.setCmd(cmd);
            selectedChannel.setEpg_channel_id(epgId);
            return selectedChannel;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key is the user id followed by LAST_EPG_DATE. For example, id "42" gives
     * "42last_epg_date".
     */
    public String getSharedPreferenceLastEpgDate() {
        String lastEpgDate = "";
        try {
            lastEpgDate = settings.getString(getSharedPreferenceUserId() + LAST_EPG_DATE, lastEpgDate);
        } catch (Exception e) {
        }
        return lastEpgDate;
    }

    /**
     * The caller supplies the whole key and no user id is added, so a per-account date needs the
     * id built into the key by the caller.
     */
    public String getSharedPreferenceLastPlaylistDate(String key) {
        String date = "";
        try {
            date = settings.getString(key, date);
            if (date == null || date.isEmpty()){
                date = "";
            }
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * The category list is stored under a global key, so the most recently saved list applies to
     * every account.
     */
    public List<CategoryModel> getSharedPreferenceLiveCategory() {
        String json;
        try {
            json = settings.getString(LIVE_CATEGORY, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<CategoryModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the saved live category index only while it fits the current
     * NewTVApp.live_categories_filter, and otherwise returns the default 1. For example, with a
     * list of 5, a saved 3 gives 3 and a saved 7 gives 1. With an empty list, size minus 1 is -1,
     * so even a saved 0 gives 1. A null list throws inside the try and also gives 1. Negative
     * saved values pass the check unchanged.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        int liveCategoryPosition = 1;
        try {
            // The default passed here, 1, applies when nothing was saved for this account.
            int savedPosition = settings.getInt(getSharedPreferenceUserId() + LIVE_CATEGORY_POS, 1);
            // Keep the default when the saved position is outside the current category list
            if (savedPosition <= NewTVApp.live_categories_filter.size()-1){
                liveCategoryPosition = savedPosition;
            }
        } catch (Exception e) {
        }
        return liveCategoryPosition;
    }

    /**
     * No bounds check here, unlike the category-position getters, so callers must check the index
     * against their channel list.
     */
    public int getSharedPreferenceLiveChannelPos() {
        int position = 0;
        try {
            position = settings.getInt(getSharedPreferenceUserId() + LIVE_CHANNEL_POS, position);
        } catch (Exception e) {
        }
        return position;
    }

    /**
     * Returns the locked channel entries for the current account, using the LIVE_LOCK prefix plus
     * the user id.
     */
    public List<String> getSharedPreferenceLockChannels() {
        String json;
        try {
            json = settings.getString(LIVE_LOCK + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceLockMovies() {
        String json;
        try {
            json = settings.getString(VOD_LOCK + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceLockSeries() {
        String json;
        try {
            json = settings.getString(SERIES_LOCK + getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null, not an empty model, when no login was stored. Malformed JSON is logged and
     * also gives null, so callers must check for null before use.
     */
    public LoginModel getSharedPreferenceLoginModel() {
        String json;
        try {
            json = settings.getString(LOGIN_INFO, "");
            // Comparing to "" with equalsIgnoreCase matches only the empty string, the same as
            // isEmpty.
            if (json == null || json.equalsIgnoreCase("")) {
                return null;
            } else {
                return gson.fromJson(json, LoginModel.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing or empty value, unlike most string getters here, which return "".
     * A ClassCastException is caught and also gives null.
     */
    public String getSharedPreferenceMacAddress() {
        try {
            String macAddress;
            macAddress = settings.getString(MAC_ADDRESS, "");
            if (macAddress == null || macAddress.isEmpty()){
                return null;
            }
            return macAddress;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns one cached MovieInfoResponse from a global key, or null when nothing is stored or
     * parsing fails.
     */
    public MovieInfoResponse getSharedPreferenceMovieInfo(){
        String json;
        try{
            json = settings.getString(MOVIE_INFO,"");
            if (json == null || json.isEmpty()){
                return null;
            }
            Type type = new TypeToken<MovieInfoResponse>(){}.getType();
            return gson.fromJson(json,type);
        }catch (Exception e){
        }
        return null;
    }

    public List<Movie> getSharedPreferenceMovieModels() {
        String json;
        try {
            json = settings.getString(MOVIE_MODELS, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<Movie>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Holds the names of the current account's custom groups. Each name is also the prefix of the
     * key that holds that group's channels in getSharedPreferenceMyGroupChannels.
     */
    public List<String> getSharedPreferenceMyGroupCategory() {
        String json;
        try {
            json = settings.getString(MY_GROUP+getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The key is the group name plus the user id. For example, group "Sports" for user "42" reads
     * "Sports42". A group name equal to one of the key constants here, such as "live_favorite",
     * would share that entry's key.
     */
    public List<String> getSharedPreferenceMyGroupChannels(String myGroupName) {
        String json;
        try {
            json = settings.getString(myGroupName+getSharedPreferenceUserId(), "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The default is 2 when nothing was saved, not 0 as in the other position getters.
     */
    public int getSharedPreferenceOsdPosition() {
        int osdPosition = 2;
        try{
            osdPosition = settings.getInt(OSD_POSITION, osdPosition);
        }catch (Exception e) {
        }
        return osdPosition;
    }

    /**
     * Returns the stored string as saved, or "" when it is unset.
     */
    public String getSharedPreferencePassword() {
        String password = "";
        try {
            password = settings.getString(PASSWORD, password);
        } catch (Exception e) {
        }
        return password;
    }

    /**
     * Returns "0000" until a PIN is saved with setSharedPreferencePinCode.
     */
    public String getSharedPreferencePinCode() {
        String pinCode = "0000";
        try {
            pinCode = settings.getString(PIN_CODE, pinCode);
        } catch (Exception e) {
        }
        return pinCode;
    }

    /**
     * The caller supplies the full key and no user id is added, so two callers using the same key
     * share one list.
     */
    public List<PositionModel> getSharedPreferencePositionModel(String key) {
        String json;
        try {
            json = settings.getString(key, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<PositionModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the RECORDED_FILE list, which is kept apart from the current-record list under
     * CURRENT_RECORD_MODELS.
     */
    public List<RecordedFileModels> getSharedPreferenceRecordedFiles() {
        String json;
        try {
            json = settings.getString(RECORDED_FILE, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<RecordedFileModels>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Has no try block, so a ClassCastException from a non-string value reaches the caller; a
     * missing key gives "".
     */
    public String getSharedPreferenceRecordedTime() {
        return settings.getString(RECORDED_TIME, "");
    }

    /**
     * Rebuilds a SelectedChannel from the four selected-channel keys only. Its cmd and EPG id are
     * never set here, unlike in getSharedPreferenceLastChannel. Missing values become "" and 0.
     */
    public SelectedChannel getSharedPreferenceSelectedChannel() {
        String name;
        String logo;
        int streamId;
        int channelNumber;
        try {
            name = settings.getString(PREF_KEY_CHANNEL_NAME, "");
            logo = settings.getString(PREF_KEY_CHANNEL_LOGO, "");
            streamId = settings.getInt(PREF_KEY_CHANNEL_ID, 0);
            channelNumber = settings.getInt(PREF_KEY_CHANNEL_NUMBER, 0);
            SelectedChannel selectedChannel = new SelectedChannel();
            selectedChannel.setChannel_name(name);
            selectedChannel.setLogo(logo);
            selectedChannel.setChannel_num(channelNumber);
            selectedChannel.setStream_id(streamId);
            return selectedChannel;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CategoryModel> getSharedPreferenceSeriesCategory() {
        String json;
        try {
            json = settings.getString(SERIES_CATEGORY, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<CategoryModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Works the same way as the live version, with 0 as the default and
     * NewTVApp.series_categories_filter as the bound. For example, with 3 categories a saved 2
     * gives 2 and a saved 3 gives 0.
     */
    public int getSharedPreferenceSeriesCategoryPos() {
        int categoryPosition = 0;
        try {
            int savedPosition = settings.getInt(getSharedPreferenceUserId() + SERIES_CATEGORY_POS, 0);
            // Keep the default when the saved position is outside the current category list
            if (savedPosition <= NewTVApp.series_categories_filter.size()-1){
                categoryPosition = savedPosition;
            }
        } catch (Exception e) {
        }
        return categoryPosition;
    }

    /**
     * Returns "added" when the sort is unset, empty or unreadable; the key is global, not per
     * account.
     */
    public String getSharedPreferenceSeriesSort() {
        String sort;
        try {
            sort = settings.getString(SERIES_SORT, "");
            if (sort == null || sort.isEmpty()){
                sort = "added";
            }
        } catch (Exception e) {
            sort = "added";
        }
        return sort;
    }

    public List<StalkerEpgModel> getSharedPreferenceStalkerCatchModels() {
        String json;
        try {
            json = settings.getString(STALKER_CATCH_MODELS, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<StalkerEpgModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the stored token, or "" if none was saved.
     */
    public String getSharedPreferenceToken() {
        String token = "";
        try {
            token = settings.getString(TOKEN, token);
        } catch (Exception e) {
        }
        return token;
    }

    public String getSharedPreferenceUpdateUrl() {
        String updateUrl = "";
        try {
            updateUrl = settings.getString(UPDATE_URL, updateUrl);
            if (updateUrl == null || updateUrl.isEmpty()){
                updateUrl = "";
            }
        } catch (Exception e) {
            updateUrl = "";
        }
        return updateUrl;
    }

    /**
     * Every per-account key is built from this value, and it is read again on each such call. If
     * no id is saved it returns "", which makes the account keys collapse to their bare names, so
     * data saved before login shares those bare keys.
     */
    public String getSharedPreferenceUserId() {
        String userId = "";
        try {
            userId = settings.getString(USER_ID, userId);
        } catch (Exception e) {
        }
        return userId;
    }

    public String getSharedPreferenceUsername() {
        String username = "";
        try {
            username = settings.getString(USER_NAME, username);
        } catch (Exception e) {
        }
        return username;
    }

    public List<CategoryModel> getSharedPreferenceVodCategory() {
        String json;
        try {
            json = settings.getString(VOD_CATEGORY, "");
            if (json == null || json.isEmpty()){
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<CategoryModel>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Works the same way as the series version, checked against NewTVApp.vod_categories_filter,
     * with 0 as the default.
     */
    public int getSharedPreferenceVodCategoryPos() {
        int categoryPosition = 0;
        try {
            int savedPosition = settings.getInt(getSharedPreferenceUserId() + VOD_CATEGORY_POS, 0);
            // Keep the default when the saved position is outside the current category list
            if (savedPosition <= NewTVApp.vod_categories_filter.size()-1){
                categoryPosition = savedPosition;
            }
        } catch (Exception e) {
        }
        return categoryPosition;
    }

    /**
     * Returns "added" when the sort is unset, empty or unreadable, matching the series sort
     * getter.
     */
    public String getSharedPreferenceVodSort() {
        String sort;
        try {
            sort = settings.getString(VOD_SORT, "");
            if (sort == null || sort.isEmpty()){
                sort = "added";
            }
        } catch (Exception e) {
            sort = "added";
        }
        return sort;
    }

    /**
     * Removes the entry keyed by the given name plus the current user id. This matches keys built
     * as prefix plus id, such as the favorites, locks, my-group lists and group channels, but not
     * the position and EPG-date keys that put the id first. commit writes synchronously before
     * returning.
     */
    public void removeKeys(String key) {
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(key + getSharedPreferenceUserId());
        edit.commit();
    }

    /**
     * The scalar setters use apply, which updates the in-memory map at once so any later getter
     * sees the value, then writes to disk in the background.
     */
    public void setSharedPreferenceIsStalkerHtml(boolean isStalkerHtml) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(IS_STALKER_HTML, isStalkerHtml);
        edit.apply();
    }

    public void setSharedPreferenceAppVersion(String appVersion) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(APP_VERSION, appVersion);
        edit.apply();
    }

    public void setSharedPreferenceAutoPosition(int autoPosition) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(AUTO_POSITION, autoPosition);
        edit.apply();
    }

    /**
     * List setters store gson.toJson of the argument. A null list is stored as the text null,
     * which the getter parses back to null.
     */
    public void setSharedPreferenceCatchUpModels(List<CatchUpEpg> listCatchUpModel) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(CATCH_UP_MODELS, gson.toJson(listCatchUpModel));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceCurrentRecordedFiles(List<RecordedFileModels> listRecordedTemp) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(CURRENT_RECORD_MODELS, gson.toJson(listRecordedTemp));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceEpisodeMiddleware(List<EpisodeMiddlewareModel> listEpisodeMiddleware) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(EPISODE_MIDDLEWARE, gson.toJson(listEpisodeMiddleware));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceEpisodeModels(List<EpisodeModel> listEpisode) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(EPISODE_MODELS, gson.toJson(listEpisode));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceExpiredDate(String expiredDate) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(EXPIRED_DATE, expiredDate);
        edit.apply();
    }

    public void setSharedPreferenceExternalPosition(int externalPosition) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(PLAYER_POSITION, externalPosition);
        edit.apply();
    }

    /**
     * The user id is read when this runs, so the list lands under the account that is current at
     * save time; getSharedPreferenceFavoriteChannels must run under the same id to read it.
     */
    public void setSharedPreferenceFavoriteChannels(List<String> listFavoriteChannels) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LIVE_FAVORITE + getSharedPreferenceUserId(), gson.toJson(listFavoriteChannels));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceFavoriteMovies(List<String> listFavoriteMovies) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_FAVORITE + getSharedPreferenceUserId(), gson.toJson(listFavoriteMovies));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceFavoriteSeries(List<String> listFavoriteSeries) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_FAVORITE + getSharedPreferenceUserId(), gson.toJson(listFavoriteSeries));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceHistoryMovies(List<String> listVodHistories) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_HISTORY + getSharedPreferenceUserId(), gson.toJson(listVodHistories));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceHistorySeries(List<String> listSeriesHistories) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_HISTORY + getSharedPreferenceUserId(), gson.toJson(listSeriesHistories));
        edit.apply();
        edit.commit();
    }

    /**
     * Saving null through putString removes the key, so the getter then returns its default "".
     */
    public void setSharedPreferenceHostUrl(String hostUrl) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(HOST_URL, hostUrl);
        edit.apply();
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisibleLiveCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_LIVE_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(invisibleLiveCategory));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisibleSeriesCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_SERIES_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(invisibleSeriesCategory));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(invisibleVodCategory));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceIsStalker(boolean isStalker) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(IS_STALKER, isStalker);
        edit.apply();
    }

    public void setSharedPreferenceLanguagePosition(int languagePosition) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(LANGUAGE_POSITION, languagePosition);
        edit.apply();
    }

    /**
     * A null argument clears all six last-channel keys.
     */
    public void setSharedPreferenceLastChannel(SelectedChannel selectedChannel) {
        // Edits from both branches go through this one editor, so all six keys change together in
        // one write.
        final SharedPreferences.Editor edit = settings.edit();
        if (selectedChannel == null) {
            edit.remove(LAST_CHANNEL_ID);
            edit.remove(LAST_CHANNEL_NUMBER);
            edit.remove(LAST_CHANNEL_NAME);
            edit.remove(LAST_CHANNEL_LOGO);
            edit.remove(LAST_CHANNEL_CMD);
            edit.remove(LAST_CHANNEL_EPG_ID);
            edit.apply();
            edit.commit();
        } else {
            // A null logo, name, cmd or EPG id passed to putString removes that key instead of
            // storing null, and the getter then reads "" for it.
            try {
                edit.putInt(LAST_CHANNEL_ID, selectedChannel.getStream_id());
                edit.putString(LAST_CHANNEL_LOGO, selectedChannel.getLogo());
                edit.putInt(LAST_CHANNEL_NUMBER, selectedChannel.getChannel_num());
                edit.putString(LAST_CHANNEL_NAME, selectedChannel.getChannel_name());
                edit.putString(LAST_CHANNEL_CMD, selectedChannel.getCmd());
                edit.putString(LAST_CHANNEL_EPG_ID, selectedChannel.getEpg_channel_id());
                edit.apply();
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same user-id-first key as the getter, so both must run under the same account.
     */
    public void setSharedPreferenceLastEpgDate(String lastEpgDate) {
        final SharedPreferences.Editor edit = settings.edit();
        edit.putString(getSharedPreferenceUserId() + LAST_EPG_DATE, lastEpgDate);
        edit.apply();
    }

    /**
     * The key is used exactly as given, matching getSharedPreferenceLastPlaylistDate, which also
     * adds no user id.
     */
    public void setSharedPreferenceLastPlaylistDate(String key, String date) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, date);
        edit.apply();
    }

    public void setSharedPreferenceLiveCategory(List<CategoryModel> listLiveCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LIVE_CATEGORY, gson.toJson(listLiveCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Stores any int with no range check. getSharedPreferenceLiveCategoryPos later falls back to 1
     * if the value is past the end of the current filter list.
     */
    public void setSharedPreferenceLiveCategoryPos(int position) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(getSharedPreferenceUserId() + LIVE_CATEGORY_POS, position);
        edit.apply();
    }

    public void setSharedPreferenceLiveChannelPos(int position) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(getSharedPreferenceUserId() + LIVE_CHANNEL_POS, position);
        edit.apply();
    }

    public void setSharedPreferenceLockChannels(List<String> listLockChannels) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LIVE_LOCK + getSharedPreferenceUserId(), gson.toJson(listLockChannels));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceLockMovies(List<String> listLockMovies) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_LOCK + getSharedPreferenceUserId(), gson.toJson(listLockMovies));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceLockSeries(List<String> listLockSeries) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_LOCK + getSharedPreferenceUserId(), gson.toJson(listLockSeries));
        edit.apply();
        edit.commit();
    }

    /**
     * A null model is stored as the text null, which getSharedPreferenceLoginModel parses back to
     * null, so saving null acts like logging out.
     */
    public void setSharedPreferenceLoginInfo(LoginModel loginInfo) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(LOGIN_INFO, gson.toJson(loginInfo));
        edit.apply();
        edit.commit();
    }

    /**
     * A null or empty address makes getSharedPreferenceMacAddress return null.
     */
    public void setSharedPreferenceMacAddress(String macAddress) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(MAC_ADDRESS, macAddress);
        edit.apply();
    }

    public void setSharedPreferenceMovieInfo(MovieInfoResponse movieInfo){
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(MOVIE_INFO,gson.toJson(movieInfo));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceMovieModels(List<Movie> listMovie) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(MOVIE_MODELS, gson.toJson(listMovie));
        edit.apply();
        edit.commit();
    }

    /**
     * Saves the list of group names. Group channel lists are stored separately by
     * setSharedPreferenceMyGroupChannels and are not removed when a name is dropped from this
     * list.
     */
    public void setSharedPreferenceMyGroupCategory(List<String> listMyGroup) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(MY_GROUP+getSharedPreferenceUserId(), gson.toJson(listMyGroup));
        edit.apply();
        edit.commit();
    }

    /**
     * Uses the same group-name-plus-user-id key as the getter. A renamed group therefore needs its
     * channels saved under the new name and the old key removed, for example with removeKeys.
     */
    public void setSharedPreferenceMyGroupChannels(String myGroupName, List<String> listMyGroupChannels) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(myGroupName+getSharedPreferenceUserId(), gson.toJson(listMyGroupChannels));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceOsdPosition(int osdPosition) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(OSD_POSITION, osdPosition);
        edit.apply();
    }

    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PASSWORD, password);
        edit.apply();
    }

    /**
     * Any string is accepted, including an empty one; only a missing key makes the getter return
     * "0000".
     */
    public void setSharedPreferencePinCode(String pinCode) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PIN_CODE, pinCode);
        edit.apply();
    }

    /**
     * The caller chooses the key, and the same text must be passed to
     * getSharedPreferencePositionModel to read this list back.
     */
    public void setSharedPreferencePositionModel(String key, List<PositionModel> listPositionModel) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, gson.toJson(listPositionModel));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceRecordedFiles(List<RecordedFileModels> listRecordedTemp) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(RECORDED_FILE, gson.toJson(listRecordedTemp));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceRecordedTime(String time) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(RECORDED_TIME, time);
        edit.apply();
    }

    /**
     * Writes or clears only the four selected-channel keys; any cmd or EPG id on the argument is
     * not stored.
     */
    public void setSharedPreferenceSelectedChannel(SelectedChannel selectedChannel) {
        SharedPreferences.Editor edit = settings.edit();
        if (selectedChannel == null) {
            edit.remove(PREF_KEY_CHANNEL_ID);
            edit.remove(PREF_KEY_CHANNEL_NUMBER);
            edit.remove(PREF_KEY_CHANNEL_NAME);
            edit.remove(PREF_KEY_CHANNEL_LOGO);
            edit.apply();
            edit.commit();
        } else {
            try {
                edit.putInt(PREF_KEY_CHANNEL_ID, selectedChannel.getStream_id());
                edit.putString(PREF_KEY_CHANNEL_LOGO, selectedChannel.getLogo());
                edit.putInt(PREF_KEY_CHANNEL_NUMBER, selectedChannel.getChannel_num());
                edit.putString(PREF_KEY_CHANNEL_NAME, selectedChannel.getChannel_name());
                edit.apply();
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSharedPreferenceSeriesCategory(List<CategoryModel> listSeriesCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_CATEGORY, gson.toJson(listSeriesCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Stores any int; getSharedPreferenceSeriesCategoryPos later keeps it only if it is below the
     * size of the series filter list.
     */
    public void setSharedPreferenceSeriesCategoryPos(int position) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(getSharedPreferenceUserId() + SERIES_CATEGORY_POS, position);
        edit.apply();
    }

    public void setSharedPreferenceSeriesSort(String sort) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SERIES_SORT, sort);
        edit.apply();
    }

    public void setSharedPreferenceStalkerCatchModels(List<StalkerEpgModel> listStalkerEpg) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(STALKER_CATCH_MODELS, gson.toJson(listStalkerEpg));
        edit.apply();
        edit.commit();
    }

    public void setSharedPreferenceToken(String token) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(TOKEN, token);
        edit.apply();
    }

    public void setSharedPreferenceUpdateUrl(String updateUrl) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(UPDATE_URL, updateUrl);
        edit.apply();
    }

    /**
     * Changing the id switches which per-account keys every other method uses from then on.
     * Earlier accounts' lists stay stored under their own ids, and apply makes the new id visible
     * to readers at once.
     */
    public void setSharedPreferenceUserId(String userId) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(USER_ID, userId);
        edit.apply();
    }

    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(USER_NAME, username);
        edit.apply();
    }

    public void setSharedPreferenceVodCategory(List<CategoryModel> listVodCategory) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_CATEGORY, gson.toJson(listVodCategory));
        edit.apply();
        edit.commit();
    }

    /**
     * Stores any int; getSharedPreferenceVodCategoryPos later keeps it only if it is below the
     * size of the VOD filter list.
     */
    public void setSharedPreferenceVodCategoryPos(int position) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(getSharedPreferenceUserId() + VOD_CATEGORY_POS, position);
        edit.apply();
    }

    /**
     * The sort key is global, not per account; an empty or null value makes the getter return
     * "added".
     */
    public void setSharedPreferenceVodSort(String sort) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(VOD_SORT, sort);
        edit.apply();
    }
}
