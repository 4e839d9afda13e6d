/*
 * Serializable record of a stored file with its path, file name, id, channel and program details,
 * start time, duration, a logo URL and a background image kept as a string. Most accessors are
 * plain, but three getters replace null with an empty string.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

public class RecordedFileModels implements Serializable {
    private String backgroundBitmap;
    private String channelName;
    private String duration;
    private String fileName;
    private String id;
    private String logoUrl;
    private String path;
    private String programDescription;
    private String programName;
    /**
     * Start time and duration are plain strings; no format is checked or parsed here.
     */
    private String startTime;

    /**
     * Returns "" instead of null, as do getDuration and getLogoUrl, so callers of these three need
     * no null check. The other getters can return null.
     */
    public String getBackgroundBitmapString() {
        return backgroundBitmap == null ? "" : backgroundBitmap;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl == null ? "" : logoUrl;
    }

    public String getPath() {
        return this.path;
    }

    public String getProgramDescription() {
        return this.programDescription;
    }

    public String getProgramName() {
        return this.programName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Stores the string as given; only the getter applies the null-to-empty substitution.
     */
    public void setBackgroundBitmapString(String backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Lists id, file name, channel, start time, program name, description and logo URL. Path,
     * duration and the background string are left out, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "RecordedFileModels{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", channelName='" + channelName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", programName='" + programName + '\'' +
                ", programDescription='" + programDescription + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }
}
