/*
 * Pairs a list of SeasonStalker entries with a total_items count; both are only read here, through
 * getters and toString.
 */
package com.galvalio.mytvonline.models;

import java.util.List;

public class SeasonData
{
    private List<SeasonStalker> data;

    /**
     * Kept apart from data, so nothing ties it to data.size(); as a primitive long it reads 0 when
     * never set.
     */
    private long total_items;

    public List<SeasonStalker> getData ()
    {
        return data;
    }

    public long getTotal_items() {
        return total_items;
    }

    @Override
    public String toString()
    {
        return "SeasonData{" +
                "total_items=" + total_items +
                ", data=" + data +
                '}';
    }
}
