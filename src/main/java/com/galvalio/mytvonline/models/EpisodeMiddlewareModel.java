/*
 * Read-only episode entry with no setters, so its name, number and cmd are set only by
 * deserialization; being Serializable, it can be put into an Intent or Bundle.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

/**
 * An episode of a /stalker_portal series season.
 */
public class EpisodeMiddlewareModel implements Serializable {
    String name;
    String series_number;
    String cmd;

    public String getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }

    public String getSeries_number() {
        return series_number;
    }
}
