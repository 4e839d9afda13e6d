package com.galvalio.mytvonline.models;

import java.util.List;
import java.util.Map;

/**
 * XC get_series_info reply; only the episodes, keyed by season number in the server's order, are
 * read.
 */
public class SeriesInfoResponse {
    private Map<String, List<EpisodeModel>> episodes;

    public Map<String, List<EpisodeModel>> getEpisodes() {
        return episodes;
    }
}
