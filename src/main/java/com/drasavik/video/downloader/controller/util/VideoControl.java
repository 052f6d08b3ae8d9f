/*
 * Reads a video's length in milliseconds from its metadata and formats a millisecond count as
 * zero-padded hours, minutes and seconds.
 */
package com.drasavik.video.downloader.controller.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {

    public static long getDuration(Context context, Uri videoUri) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(context, videoUri);

            // A missing duration gives null, which parseLong rejects; that, like any data-source
            // error, ends in the catch, and 0 is returned.
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();

            long timeInMilliSec = Long.parseLong(time);

            return timeInMilliSec;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String getDurationInSecond(long timeInMilliSec) {
        String duration;
        long hour, minute, second, timeInSec;

        // Example: 3,725,000 ms is 3,725 s, giving hour 1, minute (3,725 - 3,600) / 60 = 2 and
        // second 3,725 - 3,600 - 120 = 5, formatted as 01:02:05. Leftover milliseconds are
        // dropped.
        timeInSec = timeInMilliSec / 1000;
        hour = timeInSec / 3600;
        minute = (timeInSec - 3600 * hour) / 60;
        second = timeInSec - 3600 * hour - 60 * minute;

        // Only values below 10 get a leading zero, so 100 or more hours print with three or more
        // digits.
        duration = hour < 10 ? "0" + Long.toString(hour) : Long.toString(hour);
        duration += ":";
        duration += minute < 10 ? "0" + Long.toString(minute) : Long.toString(minute);
        duration += ":";
        duration += second < 10 ? "0" + Long.toString(second) : Long.toString(second);

        return duration;
    }
}
