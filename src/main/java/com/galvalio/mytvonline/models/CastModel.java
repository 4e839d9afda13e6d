package com.galvalio.mytvonline.models;

/**
 * A TMDB cast member; profile_path is relative to the TMDB image base.
 */
public class CastModel {
    private String name;
    private String profile_path;

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}
