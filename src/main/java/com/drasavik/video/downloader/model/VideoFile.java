/*
 * A downloaded video: display name (without extension), extension, path, duration in ms and
 * last-modified date.
 */
package com.drasavik.video.downloader.model;

import java.text.DateFormat;
import java.util.Date;

public class VideoFile {
    private String name;
    private String type;
    private String path;
    private long duration;
    private Date lastModified;

    public VideoFile(String name, String type, String path, long duration, Date lastModified) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The name cut to at most length characters.
     */
    public String getNameByLength(int length) {
        return name.length() > length ? name.substring(0, length) : name;
    }

    public String getLastModifiedString() {
        return DateFormat.getDateTimeInstance().format(lastModified);
    }
}
