package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.controller.service.DownloadAsync;
import com.drasavik.video.downloader.model.MyConstant;
import com.drasavik.video.downloader.model.TaskItem;
import com.drasavik.video.downloader.model.URLItem;
import com.drasavik.video.downloader.view.HisBookActivity;
import com.drasavik.video.downloader.view.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;
    private HisBookHelper helper;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        helper = HisBookHelper.getInstance(app);
        MainActivity.listAsync.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void settings(int startUpPage, String homePageUrl, int saveHistory) {
        app.getSharedPreferences("video_downloader_settings", 0).edit()
                .putInt("settings_start_up_page", startUpPage)
                .putString("settings_home_page_url", homePageUrl)
                .putInt("settings_save_history", saveHistory).commit();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Types into the address bar, presses Go and plays the page finishing. */
    private static void go(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_url)).setText(text);
        activity.findViewById(R.id.btn_go).performClick();
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @Test
    public void startUpPageFollowsSettings() {
        settings(0, "http://home.example", 1);
        MainActivity blank = launch();
        assertNull(loaded(blank));
        assertEquals(View.VISIBLE, blank.findViewById(R.id.ll_home).getVisibility());
        go(blank, "last.example");

        settings(1, "http://home.example", 1);
        assertEquals("http://home.example", loaded(launch()));
        settings(2, "http://home.example", 1);
        assertEquals("http://last.example", loaded(launch()));
    }

    @Test
    public void goLoadsAnAddressOrSearchesWords() {
        MainActivity activity = launch();
        go(activity, "example.com/video");
        assertEquals("http://example.com/video", loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_home).getVisibility());
        go(activity, "funny cats");
        assertEquals("https://google.com/search?q=funny+cats", loaded(activity));
    }

    @Test
    public void finishedPagesGoToHistoryOnlyWhenSaveHistoryIsOn() {
        go(launch(), "saved.example");
        settings(0, "about:blank", 0);
        go(launch(), "unsaved.example");
        assertEquals(1, helper.getHistory().size());
        assertEquals("http://saved.example", helper.getHistory().get(0).getUrl());
    }

    @Test
    public void tappingAGridCellOpensItsUrl() {
        helper.insert(new URLItem("My site", "http://mine.example", 1));
        MainActivity activity = launch();
        GridView suggestions = activity.findViewById(R.id.gv_suggestions);
        suggestions.performItemClick(null, 0, 0);
        assertEquals("https://www.facebook.com", loaded(activity));
        GridView bookmarks = activity.findViewById(R.id.gv_bookmarks);
        bookmarks.performItemClick(null, 0, 0);
        assertEquals("http://mine.example", loaded(activity));
    }

    @Test
    public void addBookmarkSavesTheCurrentPage() {
        MainActivity activity = launch();
        go(activity, "fav.example");
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);
        assertEquals("http://fav.example", helper.getBookmarks().get(0).getUrl());
        assertEquals(app.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((GridView) activity.findViewById(R.id.gv_bookmarks)).getAdapter().getCount());
    }

    @Test
    public void historyScreenPickOpensUrlAndDeleteRemovesRow() {
        helper.insert(new URLItem("One", "http://one.example", 0));
        helper.insert(new URLItem("Two", "http://two.example", 0));
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        HisBookActivity screen = Robolectric.buildActivity(HisBookActivity.class, request).setup().get();
        ListView list = TestSupport.find(screen.findViewById(android.R.id.content), ListView.class);

        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, helper.getHistory().size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_finish).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("http://one.example", loaded(activity));
    }

    /** Opens a page with a formats table on the local server, presses Download and picks a quality. */
    private TaskItem download(MainActivity activity, String page, int quality) throws Exception {
        TestSupport.serve(server, page, TestSupport.formatsPage(server));
        go(activity, TestSupport.url(server, page));
        activity.findViewById(R.id.btn_download).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, quality, quality);
        dialog.dismiss();
        return MainActivity.listAsync.get(MainActivity.listAsync.size() - 1);
    }

    private static File video(String page, HttpServer server) {
        String name = TestSupport.url(server, page).replaceAll("[/:]", "_") + ".mp4";
        return new File(new File(Environment.getExternalStorageDirectory(), MyConstant.APP_DIR), name);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void chosenQualityIsDownloadedIntoTheAppFolder() throws Exception {
        server = TestSupport.startServer();
        TestSupport.serve(server, "/v360.mp4", "small video bytes");
        DownloadAsync async = download(launch(), "/page", 1).getAsync();
        TestSupport.waitFor(() -> !async.checkDownload);
        assertEquals("small video bytes", new String(Files.readAllBytes(video("/page", server).toPath())));
        Notification done = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.download_success), done.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelInANotificationStopsThatDownloadOnly() throws Exception {
        server = TestSupport.startServer();
        server.createContext("/v720.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 400 * 1000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 400; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(25);
                }
            } catch (Exception stoppedByClient) {
                // the cancelled download stops reading
            }
        });
        TestSupport.serve(server, "/v360.mp4", "small video bytes");
        MainActivity activity = launch();
        TaskItem slow = download(activity, "/slow", 0);
        DownloadAsync fast = download(activity, "/fast", 1).getAsync();
        TestSupport.waitFor(() -> notifications().getNotification(slow.getId()) != null);

        notifications().getNotification(slow.getId()).actions[0].actionIntent.send();
        TestSupport.waitFor(() -> !fast.checkDownload && MainActivity.listAsync.size() == 1);
        assertTrue(slow.getAsync().isCancelled());
        assertFalse(video("/slow", server).exists());
        assertTrue(video("/fast", server).exists());
        assertEquals(1, MainActivity.listAsync.size());
        assertEquals(fast, MainActivity.listAsync.get(0).getAsync());
    }
}
