/*
 * Describes one season entry as package-private fields with getters but no setters, so values come
 * only from same-package code or reflection. toString prints every field.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

public class SeasonMiddlewareModel implements Serializable {

    String id;
    String video_id;
    String name;
    /**
     * Season number, series and the two date fields are all strings, so callers must parse them
     * before comparing or doing arithmetic.
     */
    String season_number;
    String season_series;
    /**
     * The only non-string field; it reads false when never assigned.
     */
    boolean is_season;
    String date_add;
    String date_modify;

    public String getDate_add() {
        return date_add;
    }

    public String getDate_modify() {
        return date_modify;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeason_number() {
        return season_number;
    }

    public String getSeason_series() {
        return season_series;
    }

    public String getVideo_id() {
        return video_id;
    }

    public boolean isIs_season() {
        return is_season;
    }

    @Override
    public String toString() {
        return "SeasonMiddlewareModel{" +
                "id='" + id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", name='" + name + '\'' +
                ", season_number='" + season_number + '\'' +
                ", season_series='" + season_series + '\'' +
                ", is_season=" + is_season +
                ", date_add='" + date_add + '\'' +
                ", date_modify='" + date_modify + '\'' +
                '}';
    }
}
