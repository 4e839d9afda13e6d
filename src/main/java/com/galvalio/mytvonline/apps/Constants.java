package com.galvalio.mytvonline.apps;

import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the local (not portal) categories. Portal category ids are never negative, so these
 * cannot clash with them.
 */
public class Constants {
    public static String all_id = "-1";
    public static String fav_id = "-2";
    public static String recent_id = "-3";
    public static String lock_id = "-4";
    public static String xxx_category_id = "-5";
    public static String xxx_vod_category_id = "-6";

    /**
     * Rebuilds NewTVApp.vod_categories_filter as a new list: the stored VOD categories, in their
     * stored order, less those whose name is in hidden (the hide list shows categories by name).
     */
    public static void getVodFilter(List<String> hidden) {
        List<CategoryModel> categories = new ArrayList<>();
        for (CategoryModel category : new SharedPreferenceHelper(NewTVApp.getInstance()).getSharedPreferenceVodCategory()) {
            if (!hidden.contains(category.getName())) {
                categories.add(category);
            }
        }
        NewTVApp.vod_categories_filter = categories;
    }
}
