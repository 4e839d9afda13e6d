/*
 * Keeps one XC VOD stream as a Realm row: the server's fields are read through getters and the app
 * toggles its own favourite, lock and recent flags through the setters. On a managed row those
 * setters must run inside a Realm write transaction, or Realm throws.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;

/**
 * An XC VOD stream; is_recent, is_favorite, is_locked and recent_mil are kept by the app.
 */
public class MovieModel extends RealmObject {
    private int num;
    private String name;
    private String added;
    private String category_id;
    private boolean is_recent;
    private boolean is_favorite;
    private boolean is_locked;
    private long recent_mil;

    public String getName() {
        return name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public boolean isIs_locked() {
        return is_locked;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
