package com.galvalio.mytvonline.models;

import java.util.List;

/**
 * Single-field wrapper of the Stalker genre and category lists; getCategoryModels returns js.
 */
public class CategoryResponse {
    private List<CategoryModel> js;

    public List<CategoryModel> getCategoryModels() {
        return js;
    }
}
