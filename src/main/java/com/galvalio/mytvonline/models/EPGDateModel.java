package com.galvalio.mytvonline.models;

/**
 * A day of the Stalker EPG; f_mysql is yyyy-MM-dd.
 */
public class EPGDateModel {
    private String f_mysql;

    public String getF_mysql() {
        return f_mysql;
    }
}
