package com.drasavik.video.downloader.controller.util;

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

        // Shrinks runs of up to four spaces to one before turning spaces into '+'.
        String query = text.trim()
                .replaceAll("   ", " ")
                .replaceAll("  ", " ")
                .replaceAll(" ", "+");
        String searchUrl = "https://google.com/search?q=" + query;

        return searchUrl;
    }
}
