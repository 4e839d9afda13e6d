/*
 * Realm-persisted playlist entry keyed by its name, holding a server domain, a username and
 * password, an expiry date and two flags. getUserID derives one combined string from the domain
 * and credentials.
 */
package com.galvalio.mytvonline.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class PlayListModel extends RealmObject implements Serializable {
    private String domain;
    private String expire_date;
    private boolean is_last;
    private boolean is_stalker;
    /**
     * As the Realm primary key, name identifies the stored row, so saving another playlist with
     * the same name targets that same row.
     */
    @PrimaryKey
    private String name;
    private String password;
    private String username;

    /**
     * Realm needs this public no-argument constructor. It also starts both flags false and
     * expire_date empty, leaving domain, name, username and password null.
     */
    public PlayListModel() {
        is_stalker = false;
        is_last = false;
        expire_date = "";
    }

    public String getDomain() {
        return domain;
    }

    public String getExpire_date() {
        return expire_date;
    }


    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Joins the three parts with no separator: domain "h", username "u" and password "p" give
     * "hup". A null part appears as the text "null".
     */
    public String getUserID() {

        return domain + username + password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIs_last() {
        return is_last;
    }

    public boolean isIs_stalker() {
        return is_stalker;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setIs_last(boolean is_last) {
        this.is_last = is_last;
    }

    public void setIs_stalker(boolean is_stalker) {
        this.is_stalker = is_stalker;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }



}
