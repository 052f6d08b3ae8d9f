package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.drasavik.video.downloader.controller.service.DownloadAsync;
import com.drasavik.video.downloader.listener.OnParseHTMLResultListener;
import com.drasavik.video.downloader.model.MyConstant;
import com.drasavik.video.downloader.model.URLVideo;
import com.drasavik.video.downloader.network.JsoupParseVideo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private HttpServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> parse(String path) throws Exception {
        List<String> results = new ArrayList<>();
        JsoupParseVideo parser = new JsoupParseVideo();
        parser.setOnParseHTMLResultListener(new OnParseHTMLResultListener() {
            @Override
            public void onParseSuccess(ArrayList<URLVideo> resource) {
                for (URLVideo video : resource) {
                    results.add(video.getResolution() + " " + video.getLink());
                }
            }

            @Override
            public void onParseFail(String error) {
                results.add(error);
            }
        });
        parser.execute(TestSupport.url(server, path));
        TestSupport.waitFor(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void parseFindsEachFormatOfTheTable() throws Exception {
        TestSupport.serve(server, "/page", TestSupport.formatsPage(server));
        List<String> results = parse("/page");
        assertEquals(2, results.size());
        assertEquals("720p " + TestSupport.url(server, "/v720.mp4"), results.get(0));
        assertEquals("360p " + TestSupport.url(server, "/v360.mp4"), results.get(1));
    }

    @Test
    public void parseFailsWithNoDataWithoutAFormatsTable() throws Exception {
        TestSupport.serve(server, "/plain", "<html><body><p>no video</p></body></html>");
        assertEquals("[no data]", parse("/plain").toString());
    }

    @Test
    public void failedDownloadNotifiesAndDeletesItsFile() throws Exception {
        DownloadAsync async = new DownloadAsync(app, 7, "broken", "not a url");
        async.execute();
        TestSupport.waitFor(() -> !async.checkDownload);
        Notification notification = notifications.getNotification(7);
        assertEquals(app.getString(R.string.download_failure), notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(video("broken").exists());
    }

    private static File video(String title) {
        return new File(new File(Environment.getExternalStorageDirectory(), MyConstant.APP_DIR), title + ".mp4");
    }
}
