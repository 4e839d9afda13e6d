/*
 * Stores a locked stalker movie as a Realm row that keeps the portal's movie fields as strings
 * alongside the owner's user_id. A row is built whole through the 17-argument constructor and then
 * only read through getters, as the class has no setters. The primary key ties each row to one
 * movie for one user.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stalker movie one user has locked; key is movie id + ":" + user_id.
 */
public class LockMovieModel extends RealmObject {
    /**
     * Realm primary key, unique per row: with the id:user_id form, movie "123" locked by users 5
     * and 7 gives the separate keys "123:5" and "123:7", while locking it twice for user 5 targets
     * the same key.
     */
    @PrimaryKey
    private String key;
    private String actors;
    private String added;
    private String age;
    private String category_id;
    private String cmd;
    private String description;
    private String director;
    private String id;
    private String name;
    private String rating_imdb;
    private String screenshot_uri;
    private String year;
    private String time;
    private String is_series;
    private String tmdb_id;
    private String user_id;

    /**
     * Realm creates managed instances through this public no-argument constructor, so it must
     * stay.
     */
    public LockMovieModel() {
    }

    /**
     * Copies each argument unchanged; key is stored as passed and is not checked against id and
     * user_id, so the caller must build it from those two or lookups by key will miss the row.
     */
    public LockMovieModel(String key, String actors, String added, String age, String category_id, String cmd, String description, String director, String id, String name, String rating_imdb, String screenshot_uri, String year, String time, String is_series, String tmdb_id, String user_id) {
        this.key = key;
        this.actors = actors;
        this.added = added;
        this.age = age;
        this.category_id = category_id;
        this.cmd = cmd;
        this.description = description;
        this.director = director;
        this.id = id;
        this.name = name;
        this.rating_imdb = rating_imdb;
        this.screenshot_uri = screenshot_uri;
        this.year = year;
        this.time = time;
        this.is_series = is_series;
        this.tmdb_id = tmdb_id;
        this.user_id = user_id;
    }

    public String getActors() {
        return actors;
    }

    public String getAdded() {
        return added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getId() {
        return id;
    }

    public String getIs_series() {
        return is_series;
    }

    public String getName() {
        return name;
    }

    public String getRating_imdb() {
        return rating_imdb;
    }

    public String getScreenshot_uri() {
        return screenshot_uri;
    }

    public String getTime() {
        return time;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public String getYear() {
        return year;
    }
}
