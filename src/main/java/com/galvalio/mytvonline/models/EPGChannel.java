/*
 * Realm-stored channel record. The portal fields can only be read through getters, while the
 * favourite, lock and selection flags and previous_id also have setters, so the app can change
 * them.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;

/**
 * A live channel as the portal lists it (XC names); the is_* flags and selected_time/previous_id
 * are kept by the app.
 */
public class EPGChannel extends RealmObject {
    private int num;
    private String name;
    private int stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_id;
    private int tv_archive;
    private String cmd;
    private boolean is_favorite;
    private boolean is_lock;
    private boolean is_selected;
    private long selected_time;
    private int previous_id;

    public String getCategory_id() {
        return category_id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public int getStream_id() {
        return stream_id;
    }

    public int getTv_archive() {
        return tv_archive;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    /**
     * On a Realm-managed instance these setters work only inside an open write transaction;
     * outside one, Realm throws.
     */
    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setPrevious_id(int previous_id) {
        this.previous_id = previous_id;
    }
}
