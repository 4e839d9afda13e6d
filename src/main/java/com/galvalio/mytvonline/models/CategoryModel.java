package com.galvalio.mytvonline.models;

import com.google.gson.annotations.SerializedName;

/**
 * A live, VOD or series category: Stalker sends id/title, XC category_id/category_name.
 */
public class CategoryModel {
    @SerializedName(value = "id", alternate = {"category_id"})
    private String id;
    @SerializedName(value = "name", alternate = {"title", "category_name"})
    private String name;
    private int censored;

    public int getCensored() {
        return censored;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
