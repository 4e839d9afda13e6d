/*
 * Plain mutable holder for one saved playlist entry: display name, server domain, credentials, a
 * portal-kind flag and an expiry string, each with a getter and setter and no validation or
 * defaults beyond Java's own.
 */
package com.galvalio.mytvonline.models;

/**
 * The playlist as saved to the playlist file; the date field is expired_date here but
 * expire_date in PlayListModel.
 */
public class PlayListOriginalModel {
    private String name;
    private String domain;
    private String username;
    private String password;
    private boolean is_stalker;
    /**
     * Both boolean flags default to false, so an entry filled only through the string setters
     * reads as not stalker and not last.
     */
    private boolean is_last;
    private String expired_date;

    public String getDomain() {
        return domain;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public boolean isIs_last() {
        return is_last;
    }

    public boolean isIs_stalker() {
        return is_stalker;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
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
