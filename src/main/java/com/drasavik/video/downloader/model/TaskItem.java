/*
 * Pairs a DownloadAsync task with an int id in a mutable holder; both are set by the constructor
 * and can be replaced later through the setters.
 */
package com.drasavik.video.downloader.model;

import com.drasavik.video.downloader.controller.service.DownloadAsync;

public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
