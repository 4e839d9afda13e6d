package com.galvalio.mytvonline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.GenreModel;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * The app's private files directory.
     */
    public static File getDefaultAssetsPath(Context context) {
        return context.getFilesDir();
    }

    /**
     * Index of the event that runs now (start_time <= now < end_time, in ms), or -1.
     */
    public static int findNowEvent(Context context, List<EPGEvent> events) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < events.size(); i++) {
            EPGEvent event = events.get(i);
            if (event.getStart_time() <= now && now < event.getEnd_time()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes a Base64 image; null when the string is not one.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 125 gives "2h 5m", 45 gives "45m".
     */
    public static String convertMovieMinuteToHour(int minutes) {
        int hours = minutes / 60;
        int mins = minutes % 60;
        if (hours > 0) return hours + "h " + mins + "m";
        return mins + "m";
    }

    public static String convertMovieSecToHour(int seconds) {
        return convertMovieMinuteToHour(seconds / 60);
    }

    /**
     * The device language as a two-letter code, e.g. "en".
     */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The VOD sort choices; ids are the portal's sortby values. Position 4 also turns hd on, and
     * positions 5 and 6 turn not_ended on (see VodNewFragment).
     */
    public static List<GenreModel> getSortModels() {
        List<GenreModel> models = new ArrayList<>();
        models.add(getGenreModel("added", "By date added"));
        models.add(getGenreModel("name", "By name"));
        models.add(getGenreModel("rating", "By rating"));
        models.add(getGenreModel("top", "Most popular"));
        models.add(getGenreModel("added", "HD only"));
        models.add(getGenreModel("last_ended", "Not ended"));
        models.add(getGenreModel("last_ended", "Last watched"));
        return models;
    }

    /**
     * The filter kinds offered by the VOD sort button.
     */
    public static List<GenreModel> getSortKeyModels() {
        List<GenreModel> models = new ArrayList<>();
        models.add(getGenreModel("first_letter", "Title"));
        models.add(getGenreModel("genre", "Genre"));
        models.add(getGenreModel("time", "Sort"));
        models.add(getGenreModel("year", "Year"));
        return models;
    }

    private static GenreModel getGenreModel(String id, String title) {
        GenreModel model = new GenreModel();
        model.setId(id);
        model.setTitle(title);
        return model;
    }

    /**
     * "en" gives "English"; a missing or unknown code gives "Unknown".
     */
    public static String getLanguageNameFromCode(String code) {
        if (code == null || code.isEmpty() || code.equalsIgnoreCase("und")) return "Unknown";
        String name = new Locale(code).getDisplayLanguage();
        return name.isEmpty() ? code : name;
    }

    /**
     * Follows HTTP redirects (at most 5) and returns the URL finally reached. When a server cannot
     * be reached, the URL reached so far (at first the given one) is returned.
     */
    public static String getRedirectUrl(String url) {
        String current = url;
        try {
            for (int i = 0; i < 5; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code < 300 || code >= 400 || location == null) break;
                current = new URL(new URL(current), location).toString();
            }
        } catch (Exception ignored) {
        }
        return current;
    }

    /**
     * The portal base: scheme://host[:port] without any path, e.g.
     * "http://example.com:8080/stalker_portal/c/index.html" gives "http://example.com:8080".
     * A string that is not a URL is returned as it is.
     */
    public static String getRealPortal(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
        } catch (Exception e) {
            return url;
        }
    }
}
