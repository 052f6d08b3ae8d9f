/*
 * A site shortcut on the home screen: its name and home page URL.
 */
package com.drasavik.video.downloader.controller.util;

public class Suggestions {
    private String mName;
    private String mUrl;

    public Suggestions(String mName, String mUrl) {
        this.mName = mName;
        this.mUrl = mUrl;
    }

    public String getmName() {
        return mName;
    }

    public String getmUrl() {
        return mUrl;
    }
}
