package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drasavik.video.downloader.controller.util.FileUtils;
import com.drasavik.video.downloader.model.VideoFile;
import com.drasavik.video.downloader.view.DownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private File oldVideo;
    private File newVideo;
    private ActivityController<DownloadActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private void makeFiles() throws Exception {
        FileUtils fileUtils = FileUtils.getInstance(RuntimeEnvironment.getApplication());
        oldVideo = fileUtils.createVideoFileWithName("old", ".mp4");
        newVideo = fileUtils.createVideoFileWithName("new", ".MP4");
        fileUtils.createVideoFileWithName("notes", ".txt");
        oldVideo.setLastModified(1000000000000L);
        newVideo.setLastModified(1500000000000L);
    }

    private ListView openList() throws Exception {
        makeFiles();
        controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_downloaded);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static AlertDialog chooseSetting(ListView list, int position) {
        row(list, 0).findViewById(R.id.iv_studio_settings).performClick();
        ListView options = TestSupport.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void rename(ListView list, String name) {
        AlertDialog dialog = chooseSetting(list, 0);
        TestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMp4FilesNewestFirst() throws Exception {
        ListView list = openList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new", ((VideoFile) list.getAdapter().getItem(0)).getName());
        assertEquals("old", ((VideoFile) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void toastsWhenThereIsNoVideo() throws Exception {
        Robolectric.buildActivity(DownloadActivity.class).setup();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackAfterTheVideosWereDeletedEmptiesTheList() throws Exception {
        ListView list = openList();
        for (File file : oldVideo.getParentFile().listFiles()) {
            file.delete();
        }
        controller.pause().resume();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, list.getCount());
    }

    @Test
    public void playAndShareSendTheVideo() throws Exception {
        ListView list = openList();
        DownloadActivity activity = (DownloadActivity) list.getContext();
        row(list, 0).findViewById(R.id.iv_studio_thumb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(newVideo.getPath(), play.getData().toString());
        assertEquals("video/*", play.getType());

        row(list, 0).findViewById(R.id.iv_studio_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newVideo), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyOrTakenName() throws Exception {
        ListView list = openList();
        rename(list, "  ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(newVideo.exists());

        assertTrue(new File(newVideo.getParent(), "taken.MP4").createNewFile());
        rename(list, "taken");
        assertTrue(newVideo.exists());

        rename(list, "renamed");
        assertFalse(newVideo.exists());
        assertTrue(new File(newVideo.getParent(), "renamed.MP4").exists());
        assertEquals("renamed", ((VideoFile) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        ListView list = openList();
        chooseSetting(list, 1);
        assertFalse(newVideo.exists());
        assertTrue(oldVideo.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
