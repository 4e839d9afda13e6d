/*
 * Serializable holder for a name with three numeric values, duration, time and pro, all set and
 * read through plain accessors.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

public class PositionModel implements Serializable {
    /**
     * Fields are package-private with no initial values, so the numbers start at 0 and name at
     * null until a setter runs.
     */
    long duration;
    String name;
    int pro;
    long time;

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public int getPro() {
        return pro;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
