package com.galvalio.mytvonline.models;

/**
 * An entry of a VOD filter list (letter, year, genre or sort key).
 */
public class GenreModel {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
