/*
 * Read-only XC episode: the id and container extension fill the stream path, and the title is its
 * display name.
 */
package com.galvalio.mytvonline.models;

/**
 * An XC episode; its stream is /series/<user>/<password>/<id>.<container_extension>.
 */
public class EpisodeModel {
    private String id;
    private String title;
    private String container_extension;

    public String getContainer_extension() {
        return container_extension;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
