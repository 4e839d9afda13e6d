package com.galvalio.mytvonline.models;

import java.util.List;

/**
 * Single-field wrapper; getGenreModels returns js, which is null until filled.
 */
public class GenreModelResponse {
    private List<GenreModel> js;

    public List<GenreModel> getGenreModels() {
        return js;
    }
}
