/*
 * Plain, non-Realm programme holder. Its setters take each field of an EPGModel, but getters exist
 * only for the title and the start and end times.
 */
package com.galvalio.mytvonline.models;

/**
 * A programme as the screens use it, copied from an EPGModel.
 */
public class EPGEvent {
    private String uid;
    private String connection_id;
    private String epg_channel_id;
    private String programme_title;
    private String programme_desc;
    /**
     * Times keep the unit of their source; from an EPGModel that is epoch milliseconds, so
     * end_time - start_time is 3,600,000 for an hour-long programme.
     */
    private long start_time;
    private long end_time;

    public long getEnd_time() {
        return end_time;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setConnection_id(String connection_id) {
        this.connection_id = connection_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
