/*
 * Plain holder for a chosen channel with a stream id, logo, channel name and number, a cmd string
 * and an EPG channel id. It is filled either by the full constructor or by setters after the empty
 * one.
 */
package com.galvalio.mytvonline.models;

public class SelectedChannel {
    private int stream_id;

    private String logo;
    private String channel_name;
    private int channel_num;
    private String cmd;
    private String epg_channel_id;


    /**
     * Sets logo to empty and both numbers to 0; channel_name, cmd and epg_channel_id stay null.
     */
    public SelectedChannel() {
        logo = "";
        stream_id = 0;
        channel_num = 0;
    }

    /**
     * Argument order starts with stream_id, then logo, channel_name, channel_num, cmd and
     * epg_channel_id; each is stored unchanged.
     */
    public SelectedChannel(int stream_id, String logo, String channel_name, int channel_num, String cmd, String epg_channel_id) {
        this.logo = logo;
        this.channel_name = channel_name;
        this.stream_id = stream_id;
        this.channel_num = channel_num;
        this.cmd = cmd;
        this.epg_channel_id = epg_channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public int getChannel_num() {
        return channel_num;
    }

    public String getCmd() {
        return cmd;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getLogo() {
        return logo;
    }

    public int getStream_id() {
        return stream_id;
    }



    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_num(int channel_num) {
        this.channel_num = channel_num;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }



    /**
     * Prints only stream_id, logo and channel_name, with stream_id wrapped in quotes and the other
     * two bare; channel_num, cmd and epg_channel_id are left out.
     */
    @Override
    public String toString() {
        return "SelectedChannel{" +
                "stream_id='" + stream_id + '\'' +
                ", logo=" + logo +
                ", channel_name=" + channel_name +
                '}';
    }
}
