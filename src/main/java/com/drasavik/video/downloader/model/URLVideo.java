/*
 * One downloadable format of a video found on a page: the file link and its resolution text.
 */
package com.drasavik.video.downloader.model;

public class URLVideo {
    private String link;
    private String resolution;

    public URLVideo(String link, String resolution) {
        this.link = link;
        this.resolution = resolution;
    }

    public String getLink() {
        return link;
    }

    public String getResolution() {
        return resolution;
    }
}
