package com.drasavik.video.downloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.controller.util.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: fresh singletons, a local HTTP server, waiting for background tasks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Each Robolectric test has a new app, database and storage, so the app's singletons start over. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{HisBookHelper.class, FileUtils.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static HttpServer startServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> respond(exchange, body.getBytes(StandardCharsets.UTF_8)));
    }

    public static void respond(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A page with a formats table of two qualities whose links point at /v720.mp4 and /v360.mp4. */
    public static String formatsPage(HttpServer server) {
        return "<html><body><table class='formats-table'><tbody>"
                + "<tr><td>720p</td><td id='format-id-size-720'>1 MB</td><td><a href='" + url(server, "/v720.mp4") + "'>get</a></td></tr>"
                + "<tr><td>360p</td><td id='format-id-size-360'>1 KB</td><td><a href='" + url(server, "/v360.mp4") + "'>get</a></td></tr>"
                + "</tbody></table></body></html>";
    }

    /** Runs the main looper until the condition holds, for tasks that finish on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The first view of the given type in a view tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
