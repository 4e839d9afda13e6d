/*
 * Holds a list of SeasonMiddlewareModel entries, returned by getSeasonModels, plus a total_items
 * count that only toString reads.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;
import java.util.List;

public class SeasonMiddlewareData implements Serializable {

    List<SeasonMiddlewareModel> data;
    /**
     * Stored as a String rather than a number and given no getter, so other code reaches it only
     * through package access.
     */
    String total_items;

    public List<SeasonMiddlewareModel> getSeasonModels() {
        return data;
    }

    @Override
    public String toString() {
        return "SeasonMiddlewareData{" +
                "data=" + data +
                ", total_items='" + total_items + '\'' +
                '}';
    }
}
