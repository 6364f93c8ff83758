/*
 * Tests for M3UToolSet.load. The load helper writes playlist text to a new temporary file and
 * passes its path with a null first argument. The tests check attribute, name and stream URL
 * parsing, which lines are skipped, and that entries without a stream line, missing files and
 * unreachable URLs give an empty list.
 */
package com.symenix.uniiptv.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M3UParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<M3UItem> load(String playlist) throws Exception {
        File file = File.createTempFile("list", ".m3u");
        // The text is written as UTF-8, and each call uses a new temporary file.
        Files.write(file.toPath(), playlist.getBytes(StandardCharsets.UTF_8));
        return M3UToolSet.load(null, context, file.getPath()).getItems();
    }

    @Test
    public void readsAttributesNameAndTheNextStreamLine() throws Exception {
        // The input has attributes on the header, a comma inside a quoted group, a blank line and
        // an option line before the URL, a comment line, a comma in a name, and a URL padded with
        // spaces.
        List<M3UItem> items = load("#EXTM3U x-tvg-url=\"a\"\n"
                + "#EXTINF:-1 tvg-id=\"n1\" tvg-logo=\"http://l/1.png\" group-title=\"News, World\",News One\n"
                + "\n#EXTVLCOPT:http-user-agent=x\n"
                + "http://s/1.m3u8\n"
                + "# comment\n"
                + "#EXTINF:-1,Bare, Name\n"
                + "  http://s/2.ts  \n");
        assertEquals(2, items.size());
        M3UItem first = items.get(0);
        assertEquals("News One", first.getChannelName());
        // The comma inside the quoted group does not end the attribute list, and the comma inside
        // "Bare, Name" does not cut the name.
        assertEquals("News, World", first.getGroupTitle());
        assertEquals("http://l/1.png", first.getLogoURL());
        assertEquals("http://s/1.m3u8", first.getStreamURL());
        M3UItem second = items.get(1);
        assertEquals("Bare, Name", second.getChannelName());
        // Missing attributes come back as null, not as empty strings.
        assertNull(second.getGroupTitle());
        assertNull(second.getLogoURL());
        // The spaces around the URL are trimmed.
        assertEquals("http://s/2.ts", second.getStreamURL());
    }

    @Test
    public void anEntryWithoutStreamLineAndAMissingFileGiveNothing() throws Exception {
        // Neither #EXTINF line is followed by a URL, and the last one has no newline at all, so
        // neither becomes an item.
        assertTrue(load("#EXTM3U\n#EXTINF:-1,Lost\n#EXTINF:-1,Also lost").isEmpty());
        // A missing local file and an unreachable http address both give an empty list rather than
        // an exception.
        assertTrue(M3UToolSet.load(null, context, "/no/such/file.m3u").getItems().isEmpty());
        assertTrue(M3UToolSet.load(null, context, "http://127.0.0.1:1/none.m3u").getItems().isEmpty());
    }
}
