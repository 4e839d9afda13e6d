package com.galvalio.mytvonline.helper;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

public class ExoHelper {

    public static String getDefaultUserAgent() {
        return ExoPlayerLibraryInfo.DEFAULT_USER_AGENT;
    }
}
