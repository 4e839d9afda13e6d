/*
 * Keeps one XC series as a Realm row: the server's fields are read through getters, while the app
 * only writes its three flags. On a managed row the setters must run inside a Realm write
 * transaction. rating and series_id are strings, so numeric sorting or comparison needs parsing
 * first.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;

/**
 * An XC series; is_recent, is_favorite and is_lock (not is_locked, as on MovieModel) are kept by
 * the app.
 */
public class SeriesModel extends RealmObject {
    private int num;
    private String name;
    private String series_id;
    private String cover;
    private String category_id;
    private String last_modified;
    private String rating;
    private boolean is_recent;
    private boolean is_favorite;
    private boolean is_lock;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
