/*
 * Realm-stored favourite movie of one user. It has only the no-argument constructor, so it is
 * filled field by field through setters and read back through getters. Every field, year and
 * rating included, is a String. The primary key joins movie and user, so each user keeps at most
 * one row per movie.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A favourite stalker movie of one user; key is movie id + ":" + user_id.
 */
public class FavMovieModel extends RealmObject {
    /**
     * Realm holds one object per key value; e.g. movie 123 for user 7 gives key "123:7", which is
     * a different row from "123:8".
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
     * Realm needs a public no-argument constructor to create instances when it reads stored data.
     */
    public FavMovieModel() {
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

    /**
     * Setters on a stored instance need an open Realm write transaction.
     */
    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_series(String is_series) {
        this.is_series = is_series;
    }

    /**
     * Set the key before the object is stored; Realm does not allow a stored object's primary key
     * to change.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating_imdb(String rating_imdb) {
        this.rating_imdb = rating_imdb;
    }

    public void setScreenshot_uri(String screenshot_uri) {
        this.screenshot_uri = screenshot_uri;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTmdb_id(String tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
