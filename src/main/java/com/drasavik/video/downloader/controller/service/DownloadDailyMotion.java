/*
 * Returns capture group 1 of the first match of regex in text, or an empty string when nothing
 * matches.
 */
package com.drasavik.video.downloader.controller.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {

    public static String getRegexBack(String text, String regex) {

        Matcher matcher = Pattern.compile(regex).matcher(text); // Regex for the value
        if (matcher.find()) return matcher.group(1);  // Fetch the result

        return "";

    }

}
