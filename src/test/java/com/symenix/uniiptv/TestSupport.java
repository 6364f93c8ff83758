/*
 * Test helpers shared by the activity tests. serve starts an HTTP server on a free local port that
 * returns fixed bodies by path, and url builds addresses on it. waitFor drives Robolectric's main
 * looper while background loading runs. insertPlaylist and latestDialog operate MainActivity's
 * insert dialog the way a user would.
 */
package com.symenix.uniiptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.symenix.uniiptv.activities.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A playlist server on 127.0.0.1 and the waits the app's background work needs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Serves each path's body; other paths get 404. */
    public static HttpServer serve(Map<String, String> bodies) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string gets the same body as the bare path.
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body: a missing path gets 404, and an empty body gets 200
            // with nothing sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Idles the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of 25 ms, about ten seconds. Idling each round runs callbacks that
        // background threads post to the main looper; the sleep gives those threads time to work.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and check, so a timeout ends in an assertion failure rather than returning
        // quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Fills MainActivity's insert dialog and presses OK. */
    public static void insertPlaylist(MainActivity activity, String url, String name) {
        // Opens the dialog directly instead of through the navigation menu.
        activity.InsertPlaylistDialog();
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.insert_url)).setText(url);
        ((EditText) dialog.findViewById(R.id.insert_url_name)).setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the queued fragment transaction, so the new playlist screen exists when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        // Idles first so a dialog queued to show has been shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
