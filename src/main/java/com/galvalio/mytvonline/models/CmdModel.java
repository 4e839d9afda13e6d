package com.galvalio.mytvonline.models;

/**
 * A link the portal created; cmd may start with "ffmpeg ".
 */
public class CmdModel {
    private String cmd;

    public String getCmd() {
        return cmd;
    }
}
