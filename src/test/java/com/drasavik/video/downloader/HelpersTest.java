package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;

import com.drasavik.video.downloader.controller.service.DownloadDailyMotion;
import com.drasavik.video.downloader.controller.util.URLUtils;
import com.drasavik.video.downloader.controller.util.VideoControl;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void stdUrlDropsSpacesAndAddsSchemeOnlyWhenMissing() {
        assertEquals("http://example.com/a", URLUtils.stdUrl(" example.com/ a "));
        assertEquals("https://example.com", URLUtils.stdUrl("https://example.com"));
    }

    @Test
    public void searchUrlJoinsWordsWithPlus() {
        assertEquals("https://google.com/search?q=cat+videos+now",
                URLUtils.getGoogleSearchUrl(" cat   videos  now "));
    }

    @Test
    public void durationIsHoursMinutesSeconds() {
        assertEquals("01:02:05", VideoControl.getDurationInSecond(3725999));
        assertEquals("00:00:00", VideoControl.getDurationInSecond(0));
    }

    @Test
    public void regexBackGivesFirstGroupOrEmpty() {
        assertEquals("abc", DownloadDailyMotion.getRegexBack("id=\"abc\" id=\"d\"", "id=\"(\\w+)\""));
        assertEquals("", DownloadDailyMotion.getRegexBack("nothing", "id=(\\d+)"));
    }
}
