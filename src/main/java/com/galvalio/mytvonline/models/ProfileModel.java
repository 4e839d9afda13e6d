package com.galvalio.mytvonline.models;

/**
 * The Stalker profile of the MAC address.
 */
public class ProfileModel {
    private String id;
    private String name;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
