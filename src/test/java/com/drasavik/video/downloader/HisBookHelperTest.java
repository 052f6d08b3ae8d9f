package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.model.URLItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HisBookHelperTest {

    private HisBookHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        helper = HisBookHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noDuplicateWithinOneListButOnePerList() {
        assertTrue(helper.insert(new URLItem("A", "http://a", 0)) >= 0);
        assertEquals(-1, helper.insert(new URLItem("A again", "http://a", 0)));
        assertTrue(helper.insert(new URLItem("A", "http://a", 1)) >= 0);
        assertEquals(1, helper.getHistory().size());
        assertEquals("A", helper.getBookmarks().get(0).getTitle());
        assertTrue(helper.getBookmarks().get(0).isBookmark());
    }

    @Test
    public void deletingAHistoryRowKeepsTheBookmark() {
        helper.insert(new URLItem("A", "http://a", 0));
        helper.insert(new URLItem("A", "http://a", 1));
        helper.insert(new URLItem("B", "http://b", 1));
        assertTrue(helper.delete(new URLItem("A", "http://a", 0)));
        assertEquals(0, helper.getHistory().size());
        assertEquals(2, helper.getBookmarks().size());
    }

    @Test
    public void deleteAllHistoryKeepsBookmarks() {
        helper.insert(new URLItem("A", "http://a", 0));
        helper.insert(new URLItem("B", "http://b", 0));
        helper.insert(new URLItem("C", "http://c", 1));
        assertEquals(2, helper.deleteAllHistory());
        assertEquals(0, helper.getHistory().size());
        assertEquals(1, helper.getBookmarks().size());
    }
}
