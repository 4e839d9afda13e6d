/*
 * Read-only holder of an XC short-EPG reply; each Listing decodes its text fields afresh on every
 * getter call rather than caching the result.
 */
package com.galvalio.mytvonline.models;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The XC get_short_epg reply {"epg_listings":[..]}: title and description come base64-encoded,
 * the timestamps in epoch seconds.
 */
public class XCEpgResponse {
    private List<Listing> epg_listings;

    public List<Listing> getEpg_listings() {
        return epg_listings;
    }

    public static class Listing {
        private String title;
        private String description;
        private long start_timestamp;
        private long stop_timestamp;

        /**
         * Base64.DEFAULT accepts padding and line breaks, so "SGVsbG8=" yields "Hello"; input that
         * is not valid base64 makes decode throw IllegalArgumentException.
         */
        public String getTitle() {
            return new String(Base64.decode(title, Base64.DEFAULT), StandardCharsets.UTF_8);
        }

        /**
         * Decodes the same way as getTitle, so the same exception applies to a malformed
         * description.
         */
        public String getDescription() {
            return new String(Base64.decode(description, Base64.DEFAULT), StandardCharsets.UTF_8);
        }

        public long getStart_timestamp() {
            return start_timestamp;
        }

        public long getStop_timestamp() {
            return stop_timestamp;
        }
    }
}
