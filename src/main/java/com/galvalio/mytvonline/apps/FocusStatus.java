package com.galvalio.mytvonline.apps;

/**
 * Which of the two player frames of MultiViewNewActivity has focus.
 */
public enum FocusStatus {
    first, second
}
