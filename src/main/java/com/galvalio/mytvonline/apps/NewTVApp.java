package com.galvalio.mytvonline.apps;

import android.app.Application;

import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import jalriren.ApiClient;

public class NewTVApp extends Application {
    public static NewTVApp instance;
    public static String time_zone = TimeZone.getDefault().getID();
    /**
     * -1 while no recording download runs.
     */
    public static int download_id = -1;
    /**
     * The categories shown after the hidden ones are taken out; filled after connecting.
     */
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();

    private ApiClient apiClient;

    public static NewTVApp getInstance() {
        return instance;
    }

    public ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException ignored) {
            // already set by an earlier start in this process
        }

        // The device id the portals know this box by: made once at first start, then kept.
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress() == null) {
            Random random = new Random();
            sharedPreferenceHelper.setSharedPreferenceMacAddress(String.format(Locale.US, "00:1A:79:%02X:%02X:%02X",
                    random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
    }
}
