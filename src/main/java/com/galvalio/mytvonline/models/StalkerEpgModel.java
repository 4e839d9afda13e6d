/*
 * Read-only holder of one Stalker programme filled from the portal reply. The programme's length
 * in seconds is stop minus start, for example 4600 minus 1000 gives 3600, an hour.
 */
package com.galvalio.mytvonline.models;

/**
 * A Stalker programme; t_time is the display time, the timestamps epoch seconds.
 */
public class StalkerEpgModel {
    private String name;
    private String descr;
    private String t_time;
    private long start_timestamp;
    private long stop_timestamp;
    private int mark_archive;

    public String getDescr() {
        return descr;
    }

    public int getMark_archive() {
        return mark_archive;
    }

    public String getName() {
        return name;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public String getT_time() {
        return t_time;
    }
}
