package com.galvalio.mytvonline.activities.xc.tvguide;

import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGEvent;

import java.util.List;

/**
 * The channels of the guide and, at the same index, each channel's events in ascending start
 * order.
 */
public class EPGData {
    List<EPGChannel> channels;
    List<List<EPGEvent>> events;

    public EPGData(List<EPGChannel> channels, List<List<EPGEvent>> events) {
        this.channels = channels;
        this.events = events;
    }

    public int getChannelCount() {
        return channels.size();
    }

    public EPGChannel getChannel(int position) {
        return channels.get(position);
    }

    public List<EPGEvent> getEvents(int channelPosition) {
        return events.get(channelPosition);
    }
}
