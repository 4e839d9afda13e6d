package com.galvalio.mytvonline.models;

/**
 * The movie details TMDB returns; runtime is in minutes, 0 when unknown.
 */
public class TMDBResponse {
    private String overview;
    private int runtime;
    private String backdrop_path;

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getOverview() {
        return overview;
    }

    public int getRuntime() {
        return runtime;
    }
}
