/*
 * Read-only holder of a Movie list plus a separate long total_items count from the server.
 */
package com.galvalio.mytvonline.models;

import java.util.List;

public class VodData {
    private long total_items;
    private List<Movie> data;

    public List<Movie> getData() {
        return data;
    }

    public long getTotal_items() {
        return total_items;
    }
}
