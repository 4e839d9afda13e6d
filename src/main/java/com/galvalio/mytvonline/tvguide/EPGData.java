package com.galvalio.mytvonline.tvguide;

import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGModel;

import java.util.List;

/**
 * The channels of the guide and, at the same index, each channel's events in ascending start
 * order.
 */
public class EPGData {
    List<EPGChannel> channels;
    List<List<EPGModel>> events;

    public EPGData(List<EPGChannel> channels, List<List<EPGModel>> events) {
        this.channels = channels;
        this.events = events;
    }

    public int getChannelCount() {
        return channels.size();
    }

    public EPGChannel getChannel(int position) {
        return channels.get(position);
    }

    public List<EPGModel> getEvents(int channelPosition) {
        return events.get(channelPosition);
    }
}
