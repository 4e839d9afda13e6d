/*
 * Holds one channel and its programme events together as a plain mutable pair with no checks: each
 * getter returns exactly the reference last passed to its setter, or null if that setter was never
 * called.
 */
package com.galvalio.mytvonline.models;

import java.util.List;

/**
 * A channel with its programmes; epg_list stays null until set.
 */
public class LiveChannelWithEpgModel {
    private EPGChannel liveTVModel;
    private List<EPGEvent> epg_list;

    public List<EPGEvent> getEpg_list() {
        return epg_list;
    }

    public EPGChannel getLiveTVModel() {
        return liveTVModel;
    }

    public void setEpg_list(List<EPGEvent> epg_list) {
        this.epg_list = epg_list;
    }

    public void setLiveTVModel(EPGChannel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }
}
