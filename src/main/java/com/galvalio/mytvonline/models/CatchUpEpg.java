package com.galvalio.mytvonline.models;

import java.io.Serializable;

/**
 * A programme that can be watched back.
 */
public class CatchUpEpg implements Serializable {
}
