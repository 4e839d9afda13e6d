package com.galvalio.mytvonline.models;

import java.util.List;

/**
 * The Stalker get_all_channels reply {"js":{"total_items":..,"data":[..]}}; getChannels is null
 * when js is missing.
 */
public class ChannelResponse {
    private ChannelData js;

    public List<EPGChannel> getChannels() {
        return js == null ? null : js.data;
    }

    private static class ChannelData {
        private List<EPGChannel> data;
    }
}
