/*
 * Unwraps js.data: the getter returns null when js is absent and passes a null data list on
 * unchanged.
 */
package com.galvalio.mytvonline.models;

import java.util.List;

/**
 * The episodes of a /stalker_portal season: {"js":{"data":[...]}}.
 */
public class EpisodeMiddlewareResponse {
    private EpisodeData js;

    public List<EpisodeMiddlewareModel> getEpisodeModels() {
        return js == null ? null : js.data;
    }

    static class EpisodeData {
        List<EpisodeMiddlewareModel> data;
    }
}
