/*
 * A single shared instance reads playlists through one of two entry points: parse fetches over
 * HTTP, and parseCode opens a plain file path or a file: or content: URI. Both pass the stream to
 * read, which walks it line by line. An #EXTM3U line yields a header callback, an #EXTINF line
 * starts a pending entry, and the next non-blank line that is not a comment supplies that entry's
 * stream URL and hands it on. An I/O failure is logged and stops reading, but callbacks already
 * made stand.
 */
package com.symenix.uniiptv.parser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.symenix.uniiptv.utils.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U playlist line by line and hands its header and entries to a {@link M3UHandler}.
 * A playlist that cannot be read hands on nothing.
 */
public class M3UParser {
    private static final M3UParser INSTANCE = new M3UParser();
    /**
     * Matches key="value" pairs: the key is letters, digits, underscore or hyphen, and the value
     * is any text without a quote, possibly empty. For tvg-logo="a.png" group 1 is tvg-logo and
     * group 2 is a.png.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private M3UParser() {
    }

    public static M3UParser getInstance() {
        return INSTANCE;
    }

    /** Reads a playlist over HTTP. */
    public void parse(Activity activity, Context context, String url, M3UHandler handler) {
        try {
            // getInputStream throws an IOException for an error status such as 404, so such a
            // reply is logged and hands on nothing.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                read(in, handler);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.e("Cannot read " + url, e);
        }
    }

    /** Reads a playlist that is not on HTTP: a file path, or a file: or content: URI. */
    public void parseCode(Activity activity, Context context, String filename, M3UHandler handler) {
        Uri uri = Uri.parse(filename);
        // A string with no scheme, such as /tmp/list.m3u, is opened as a file; one with a scheme
        // goes through the content resolver, whose providers may throw SecurityException, caught
        // below.
        try (InputStream in = uri.getScheme() == null
                ? new FileInputStream(filename)
                : context.getContentResolver().openInputStream(uri)) {
            read(in, handler);
        } catch (IOException | SecurityException e) {
            Logger.e("Cannot read " + filename, e);
        }
    }

    private void read(InputStream in, M3UHandler handler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Holds the entry awaiting its URL line. A second #EXTINF before that URL replaces it and
        // the first is dropped; other # lines are skipped and leave it pending. With "#EXTM3U",
        // "#EXT-X-STREAM-INF:BANDWIDTH=1", "low.m3u8", only the header is handed on, because no
        // entry is pending when low.m3u8 arrives.
        M3UItem item = null;
        String line;
        while ((line = reader.readLine()) != null) {
            // Trimmed so indented tags still match startsWith and a line of only spaces counts as
            // empty.
            line = line.trim();
            if (line.startsWith("#EXTM3U")) {
                handler.onReadEXTM3U(new M3UHead());
            } else if (line.startsWith("#EXTINF")) {
                item = parseEXTINF(line);
            } else if (item != null && !line.isEmpty() && !line.startsWith("#")) {
                item.setStreamURL(line);
                handler.onReadEXTINF(item);
                item = null;
            }
        }
    }

    /** {@code #EXTINF:-1 tvg-logo="…" group-title="…",Channel Name}: the name follows the first comma outside quotes. */
    private M3UItem parseEXTINF(String line) {
        // Starts at the line length, meaning no name. Commas between quotes are skipped, so in
        // group-title="News, Local",CNN the split falls on the comma after the closing quote and
        // the name is CNN.
        int comma = line.length();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                comma = i;
                break;
            }
        }
        M3UItem item = new M3UItem();
        // Attributes are searched only before the split, so text in the name never counts as one.
        // Other keys are ignored, a repeated key keeps its last value, and a missing one leaves
        // the field null.
        Matcher matcher = ATTRIBUTE.matcher(line.substring(0, comma));
        while (matcher.find()) {
            if (matcher.group(1).equals("tvg-logo")) {
                item.setLogoURL(matcher.group(2));
            } else if (matcher.group(1).equals("group-title")) {
                item.setGroupTitle(matcher.group(2));
            }
        }
        // Without a comma outside quotes the name is an empty string, not null.
        item.setChannelName(comma < line.length() ? line.substring(comma + 1).trim() : "");
        return item;
    }
}
