/*
 * Receives an HTML parse result: the videos found on success, or an error message.
 */
package com.drasavik.video.downloader.listener;

import com.drasavik.video.downloader.model.URLVideo;

import java.util.ArrayList;

public interface OnParseHTMLResultListener {
    void onParseSuccess(ArrayList<URLVideo> resource);

    void onParseFail(String error);
}
