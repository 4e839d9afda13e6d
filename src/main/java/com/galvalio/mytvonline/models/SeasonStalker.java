/*
 * Describes one season entry with an id, name, category id, screenshot address, a cmd string and a
 * list of Integer series values, all read-only through getters.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;
import java.util.List;

public class SeasonStalker implements Serializable {

    String id;
    String name;
    /**
     * getSeries returns this same list object, so a caller that changes it changes this model; it
     * is null if never set.
     */
    List<Integer> series;
    String category_id;
    String screenshot_uri;
    String cmd;

    public String getCategory_id() {
        return category_id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreenshot_uri() {
        return screenshot_uri;
    }

    public List<Integer> getSeries() {
        return series;
    }

    @Override
    public String toString() {
        return "SeasonStalker{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", series=" + series +
                ", category_id='" + category_id + '\'' +
                ", screenshot_uri='" + screenshot_uri + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
