/*
 * Robolectric tests that drive MainActivity through its navigation drawer and its dialogs. The
 * menu helper fires a drawer item by id, so the activity's own item handling runs. One test serves
 * a playlist from a local HttpServer held in the server field; stopServer shuts it down after each
 * test. In that test the grid column setting is changed before the playlist is inserted, so the
 * grid built afterwards picks it up.
 */
package com.symenix.uniiptv.activities;

import static com.symenix.uniiptv.TestSupport.insertPlaylist;
import static com.symenix.uniiptv.TestSupport.latestDialog;
import static com.symenix.uniiptv.TestSupport.serve;
import static com.symenix.uniiptv.TestSupport.url;
import static com.symenix.uniiptv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.ListPreference;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.symenix.uniiptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Four entries: two in group News, one in Sport and one with no attributes at all; the insert
     * test expects the grid to hold all four.
     */
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-logo=\"http://127.0.0.1:1/a.png\" group-title=\"News\",News One\nhttp://127.0.0.1:1/news1.m3u8\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sport One\nhttp://127.0.0.1:1/sport1.mp4\n"
            + "#EXTINF:-1 group-title=\"News\",News Two\nhttp://127.0.0.1:1/news2.m3u8\n"
            + "#EXTINF:-1,No Group\nhttp://127.0.0.1:1/other.ts\n";

    /**
     * Only the playlist test assigns this, so it stays null elsewhere, which is why stopServer
     * checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * performIdentifierAction with flags 0 runs the item's action directly, as if the user had
     * picked it in the drawer.
     */
    static void menu(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void startShowsTheNoPlaylistScreenWhoseLinkOpensTheInsertDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textView8);
        // The cast and links[0] both require the text to be a Spanned with at least one
        // ClickableSpan; plain text would fail here rather than at an assertion.
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Only the first span is checked, and the text it covers must be exactly "click here".
        assertEquals("click here", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Calling onClick directly skips touch handling; the newest dialog must then contain the
        // URL input.
        links[0].onClick(text);
        assertNotNull(latestDialog().findViewById(R.id.insert_url));
    }

    @Test
    public void insertDialogOpensThePlaylistAndFiveColumnsSettingWidensTheGrid() throws Exception {
        server = serve(Collections.singletonMap("/list.m3u", PLAYLIST));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(activity, R.id.nav_settings);
        // The settings fragment may be committed after the menu call returns, so this polls until
        // the container holds it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainActivity.SettingsFragment);
        MainActivity.SettingsFragment settings = (MainActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((ListPreference) settings.findPreference("grid_column_preference")).setValue("5");

        insertPlaylist(activity, url(server, "/list.m3u"), "Mine");
        // The playlist is fetched and parsed asynchronously, so this waits until the grid exists
        // and has an adapter.
        waitFor(() -> activity.findViewById(R.id.grid) != null && ((GridView) activity.findViewById(R.id.grid)).getAdapter() != null);
        GridView grid = activity.findViewById(R.id.grid);
        // Four entries in PLAYLIST give a count of 4, so the entry with no group is shown too.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(5, grid.getNumColumns());
    }

    @Test
    public void clearHistoryEmptiesTheStores() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of these preference files gets one entry first, so an empty result proves the clear
        // action emptied it.
        String[] stores = {"history", "channel_history", "channel_fav", "data"};
        for (String store : stores) {
            // commit() writes synchronously, so the entries exist before the menu action runs.
            activity.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        }
        menu(activity, R.id.nav_clear_history);
        // button1 is the dialog's positive button, which confirms the clear.
        latestDialog().findViewById(android.R.id.button1).performClick();
        latestDialog();
        for (String store : stores) {
            // The store name is the failure message, so a failing run shows which file kept data.
            assertTrue(store, activity.getSharedPreferences(store, Context.MODE_PRIVATE).getAll().isEmpty());
        }
    }
}
