package com.galvalio.mytvonline.models;

/**
 * A Stalker programme; t_time and t_time_to are display times, the timestamps epoch seconds.
 */
public class StalkerEpgModel {
    private String id;
    private String ch_id;
    private String name;
    private String descr;
    private String t_time;
    private String t_time_to;
    private long start_timestamp;
    private long stop_timestamp;
    private int mark_archive;

    public String getCh_id() {
        return ch_id;
    }

    public String getDescr() {
        return descr;
    }

    public String getId() {
        return id;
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

    public String getT_time_to() {
        return t_time_to;
    }
}
