package com.galvalio.mytvonline.models;

import java.io.Serializable;

/**
 * An episode of a /stalker_portal series season.
 */
public class EpisodeMiddlewareModel implements Serializable {
}
