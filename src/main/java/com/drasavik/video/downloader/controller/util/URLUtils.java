package com.drasavik.video.downloader.controller.util;

import android.net.Uri;

public class URLUtils {

    public static String stdUrl(String url) {
        // Removes every space, not just the outer ones.
        url = url.trim().replaceAll(" ", "");
        if (!url.contains("http")) {
            return "http://" + url;
        }

        return url;
    }

    public static String getGoogleSearchUrl(String text) {

        // Shrinks runs of up to four spaces to one, encodes all but the spaces, then turns spaces
        // into '+'.
        String query = Uri.encode(text.trim()
                .replaceAll("   ", " ")
                .replaceAll("  ", " "), " ")
                .replaceAll(" ", "+");
        String searchUrl = "https://google.com/search?q=" + query;

        return searchUrl;
    }
}
