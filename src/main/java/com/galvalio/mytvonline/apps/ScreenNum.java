package com.galvalio.mytvonline.apps;

/**
 * How many players MultiViewNewActivity shows: one (first) or two (second).
 */
public enum ScreenNum {
    first, second
}
