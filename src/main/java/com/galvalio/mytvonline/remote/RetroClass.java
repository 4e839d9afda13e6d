package com.galvalio.mytvonline.remote;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClass {
    /**
     * One client for every base URL, so connections are pooled.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * baseUrl is a portal base such as "http://host:port" (a trailing "/" is added when missing)
     * or a full API base ending in "/".
     */
    public static ApiService getAPIService(String baseUrl) {
        if (!baseUrl.endsWith("/")) baseUrl = baseUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach enqueue's callbacks on the main thread, as Retrofit delivers them
                // on a device (off a device it would use the network thread).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
