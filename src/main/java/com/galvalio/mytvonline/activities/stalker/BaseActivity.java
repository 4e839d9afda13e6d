package com.galvalio.mytvonline.activities.stalker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvalio.mytvonline.apps.Constants;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGModel;
import com.galvalio.mytvonline.models.LoginModel;
import com.galvalio.mytvonline.models.MovieModel;
import com.galvalio.mytvonline.models.PlayListModel;
import com.galvalio.mytvonline.models.SeriesModel;
import com.galvalio.mytvonline.models.StalkerEpgInfoResponse;
import com.galvalio.mytvonline.models.StalkerEpgModel;
import com.galvalio.mytvonline.models.XCEpgResponse;
import com.galvalio.mytvonline.remote.ApiService;
import com.galvalio.mytvonline.remote.RetroClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in to the playlist ConnectingActivity connects to and loads what the other screens read:
 * the token, user id and category lists into prefs, channels, movies and series into Realm. The
 * calls run one after another; sendProgress reports each step and doNextTask the end, both on the
 * UI thread. A refused login, an empty reply or a network failure ends in doNextTask(false). After
 * a successful login the programmes are loaded into Realm in the background, until the next connect
 * stops that load.
 */
public class BaseActivity extends AppCompatActivity {
    protected Realm realm;
    SharedPreferenceHelper preferenceHelper;
    private final List<Call<?>> calls = new ArrayList<>();

    // The background EPG loads outlive the activity that started them.
    private static EpgLoader epgLoader;
    private static EpgLoader stalkerEpgLoader;

    private interface OnLoaded<T> {
        void onLoaded(T body);
    }

    /**
     * Runs the call and hands its reply to onLoaded (on the UI thread, where RetroClass delivers
     * replies). A failed or empty reply ends the login; a call cancelled by stopLoadingData ends
     * nothing.
     */
    private <T> void load(Call<T> call, OnLoaded<T> onLoaded) {
        calls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (call.isCanceled()) return;
                if (!response.isSuccessful() || response.body() == null) {
                    doNextTask(false);
                } else {
                    onLoaded.onLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (!call.isCanceled()) doNextTask(false);
            }
        });
    }

    /**
     * Stalker: handshake for the token, the profile of the MAC address (refused means no login),
     * live, VOD and series categories, then every channel.
     */
    public void mac_login(String user_id, String mac) {
        String host = preferenceHelper.getSharedPreferenceHostUrl();
        boolean is_html = GetRealmModels.getLastPlayListModel(this).getDomain().contains("/stalker_portal");
        preferenceHelper.setSharedPreferenceIsStalkerHtml(is_html);
        preferenceHelper.setSharedPreferenceUserId(user_id);
        String load = is_html ? "stalker_portal/server/load.php" : "portal.php";
        String referer = host + (is_html ? "/stalker_portal/c/index.html" : "/c/");
        String cookie = "mac=" + mac + ";stb_lang=en;timezone=" + NewTVApp.time_zone;
        ApiService apiService = RetroClass.getAPIService(host);

        load(apiService.get_token(load, referer, cookie), tokenResponse -> {
            preferenceHelper.setSharedPreferenceToken(tokenResponse.getToken());
            String authorization = "Bearer " + tokenResponse.getToken();
            sendProgress(10);
            load(apiService.get_profile(load, authorization, referer, cookie), profileResponse -> {
                if (profileResponse.getProfile() == null) {
                    doNextTask(false);
                    return;
                }
                sendProgress(25);
                load(apiService.get_live_categories(load, authorization, referer, cookie), live -> {
                    setLiveCategories(live.getCategoryModels());
                    sendProgress(40);
                    load(apiService.get_vod_categories(load, authorization, referer, cookie), vod -> {
                        setVodCategories(vod.getCategoryModels());
                        sendProgress(55);
                        load(apiService.get_series_categories(load, authorization, referer, cookie), series -> {
                            setSeriesCategories(series.getCategoryModels());
                            sendProgress(70);
                            load(apiService.get_all_channels(load, authorization, referer, cookie), channelResponse -> {
                                saveToRealm(EPGChannel.class, channelResponse.getChannels());
                                sendProgress(90);
                                startStalkerEpgLoad(apiService.get_epg_info(load, authorization, referer, cookie), user_id);
                                doNextTask(true);
                            });
                        });
                    });
                });
            });
        });
    }

    /**
     * XC: login (a wrong password or an account that is not Active means no login; the expiry date
     * is kept on the playlist), live, VOD and series categories, then live streams, VOD streams and
     * series.
     */
    public void goToPlayList(String user_id, String username, String password) {
        preferenceHelper.setSharedPreferenceUserId(user_id);
        preferenceHelper.setSharedPreferenceUsername(username);
        preferenceHelper.setSharedPreferencePassword(password);
        ApiService apiService = RetroClass.getAPIService(preferenceHelper.getSharedPreferenceHostUrl());

        load(apiService.xc_login(username, password), loginModel -> {
            LoginModel.UserInfo user_info = loginModel.getUser_info();
            if (user_info == null || user_info.getAuth() == 0 || !"Active".equalsIgnoreCase(user_info.getStatus())) {
                doNextTask(false);
                return;
            }
            PlayListModel playListModel = GetRealmModels.getLastPlayListModel(this);
            realm.executeTransaction(r -> playListModel.setExpire_date(user_info.getExp_date()));
            preferenceHelper.setSharedPreferenceExpiredDate(user_info.getExp_date());
            sendProgress(10);
            load(apiService.get_xc_categories(username, password, "get_live_categories"), live -> {
                setLiveCategories(live);
                load(apiService.get_xc_categories(username, password, "get_vod_categories"), vod -> {
                    setVodCategories(vod);
                    load(apiService.get_xc_categories(username, password, "get_series_categories"), series -> {
                        setSeriesCategories(series);
                        sendProgress(30);
                        load(apiService.get_xc_live_streams(username, password, "get_live_streams"), channels -> {
                            saveToRealm(EPGChannel.class, channels);
                            sendProgress(50);
                            load(apiService.get_xc_vod_streams(username, password, "get_vod_streams"), movies -> {
                                saveToRealm(MovieModel.class, movies);
                                sendProgress(70);
                                load(apiService.get_xc_series(username, password, "get_series"), seriesModels -> {
                                    saveToRealm(SeriesModel.class, seriesModels);
                                    sendProgress(90);
                                    startEpgLoad(apiService, username, password, channels, user_id);
                                    doNextTask(true);
                                });
                            });
                        });
                    });
                });
            });
        });
    }

    private void setLiveCategories(List<CategoryModel> categories) {
        preferenceHelper.setSharedPreferenceLiveCategory(categories);
        NewTVApp.live_categories_filter = categories;
    }

    private void setVodCategories(List<CategoryModel> categories) {
        preferenceHelper.setSharedPreferenceVodCategory(categories);
        // The portal's adult (censored) category is the one VodNewFragment asks the PIN for.
        for (CategoryModel category : categories) {
            if (category.getCensored() == 1) Constants.xxx_vod_category_id = category.getId();
        }
        Constants.getVodFilter(preferenceHelper.getSharedPreferenceInvisibleVodCategory());
    }

    private void setSeriesCategories(List<CategoryModel> categories) {
        preferenceHelper.setSharedPreferenceSeriesCategory(categories);
        NewTVApp.series_categories_filter = categories;
    }

    /** Replaces every stored object of the class with the loaded ones (the last playlist's). */
    private <E extends io.realm.RealmModel> void saveToRealm(Class<E> clazz, List<E> models) {
        realm.executeTransaction(r -> {
            r.where(clazz).findAll().deleteAllFromRealm();
            if (models != null) r.insertOrUpdate(models);
        });
    }

    /** Cancels the calls under way; with stop_epg, the background EPG loads stop too. */
    public void stopLoadingData(boolean stop_epg) {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
        if (stop_epg) {
            stopEpgService();
            stopStalkerEpgService();
        }
    }

    /** Stops the XC EPG load. */
    public void stopEpgService() {
        if (epgLoader != null) epgLoader.stop();
        epgLoader = null;
    }

    /** Stops the Stalker EPG load. */
    public void stopStalkerEpgService() {
        if (stalkerEpgLoader != null) stalkerEpgLoader.stop();
        stalkerEpgLoader = null;
    }

    /** Stalker: one call gives the coming programmes of every channel, keyed by stream id. */
    private static void startStalkerEpgLoad(Call<StalkerEpgInfoResponse> call, String user_id) {
        stalkerEpgLoader = new EpgLoader();
        stalkerEpgLoader.run(call, response -> {
            List<EPGModel> models = new ArrayList<>();
            Map<String, List<StalkerEpgModel>> data = response == null ? null : response.getEpgData();
            for (String stream_id : data == null ? new ArrayList<String>() : data.keySet()) {
                for (StalkerEpgModel programme : data.get(stream_id)) {
                    models.add(newEpgModel(user_id, stream_id, programme.getName(), programme.getDescr(),
                            programme.getStart_timestamp(), programme.getStop_timestamp()));
                }
            }
            Realm.getDefaultInstance().executeTransaction(r -> {
                r.where(EPGModel.class).findAll().deleteAllFromRealm();
                r.insertOrUpdate(models);
            });
        });
    }

    /** XC: the short EPG of one channel after another, stored by the channel's epg_channel_id. */
    private static void startEpgLoad(ApiService apiService, String username, String password, List<EPGChannel> channels, String user_id) {
        Realm.getDefaultInstance().executeTransaction(r -> r.where(EPGModel.class).findAll().deleteAllFromRealm());
        epgLoader = new EpgLoader();
        loadXcEpg(epgLoader, apiService, username, password, channels, 0, user_id);
    }

    private static void loadXcEpg(EpgLoader loader, ApiService apiService, String username, String password, List<EPGChannel> channels, int index, String user_id) {
        // Channels without an EPG id have no programmes to find.
        while (index < channels.size() && (channels.get(index).getEpg_channel_id() == null || channels.get(index).getEpg_channel_id().isEmpty())) {
            index++;
        }
        if (index >= channels.size()) return;
        EPGChannel channel = channels.get(index);
        int next = index + 1;
        loader.run(apiService.get_xc_short_epg(username, password, "get_short_epg", channel.getStream_id()), response -> {
            List<EPGModel> models = new ArrayList<>();
            for (XCEpgResponse.Listing listing : response == null || response.getEpg_listings() == null ? new ArrayList<XCEpgResponse.Listing>() : response.getEpg_listings()) {
                models.add(newEpgModel(user_id, channel.getEpg_channel_id().toLowerCase(), listing.getTitle(),
                        listing.getDescription(), listing.getStart_timestamp(), listing.getStop_timestamp()));
            }
            Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(models));
            loadXcEpg(loader, apiService, username, password, channels, next, user_id);
        });
    }

    private static EPGModel newEpgModel(String user_id, String epg_channel_id, String title, String desc, long start, long stop) {
        EPGModel model = new EPGModel();
        model.setUid(epg_channel_id + ":" + start);
        model.setConnection_id(user_id);
        model.setEpg_channel_id(epg_channel_id);
        model.setProgramme_title(title);
        model.setProgramme_desc(desc);
        model.setStart_time(start * 1000);
        model.setEnd_time(stop * 1000);
        return model;
    }

    /**
     * One background EPG load: runs its calls one at a time and hands each reply (null when it
     * failed) on; stop cancels the call under way and drops any reply still to come.
     */
    private static class EpgLoader {
        private boolean stopped;
        private Call<?> call;

        <T> void run(Call<T> call, OnLoaded<T> onLoaded) {
            if (stopped) return;
            this.call = call;
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (!stopped) onLoaded.onLoaded(response.body());
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (!stopped) onLoaded.onLoaded(null);
                }
            });
        }

        void stop() {
            stopped = true;
            if (call != null) call.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = new SharedPreferenceHelper(this);
        // The store GetRealmModels set up as the default one.
        realm = Realm.getDefaultInstance();
    }

    protected void sendProgress(int progress) {
    }

    protected void doNextTask(boolean isSuccess) {
    }
}
