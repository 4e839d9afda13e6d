/*
 * Returns ExoPlayer's library version string, for use as a default user agent.
 */
package com.galvalio.mytvonline.helper;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

public class ExoHelper {

    /**
     * "ExoPlayerLib/<version>".
     */
    public static String getDefaultUserAgent() {
        return ExoPlayerLibraryInfo.VERSION_SLASHY;
    }
}
