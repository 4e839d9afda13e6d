package com.galvalio.mytvonline.models;

/**
 * The Stalker profile of the MAC address; only whether the portal sent one is read.
 */
public class ProfileModel {
}
