/*
 * Robolectric tests for playlists given as a JSON array of channel objects, served by a local
 * server started before each test and stopped after it. The tests cover inserting the playlist,
 * category tabs in sorted order, what is saved to the "data" and "history" preferences, switching
 * tabs, searching, an empty array, adding a favourite by long press, and reopening the playlist
 * after a restart or from the recent-playlist screen.
 */
package com.symenix.uniiptv.activities;

import static com.symenix.uniiptv.TestSupport.insertPlaylist;
import static com.symenix.uniiptv.TestSupport.serve;
import static com.symenix.uniiptv.TestSupport.url;
import static com.symenix.uniiptv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonPlaylistTest {
    /**
     * Sport comes first in the array, yet the tests expect News as tab 0 and Sport as tab 1, so
     * the categories are shown sorted.
     */
    private static final String CHANNELS = "["
            + channel("1", "Gamma Sport", "Sport") + ","
            + channel("2", "Alpha News", "News") + ","
            + channel("3", "Beta News", "News") + "]";
    private HttpServer server;
    private String url;

    /**
     * Each logo and stream URL is built from the id on port 1, e.g. id 3 gives 3.png and 3.m3u8.
     * Values are inserted without escaping, so they must not contain quotes.
     */
    private static String channel(String id, String name, String category) {
        return "{\"id\":\"" + id + "\",\"channel_name\":\"" + name + "\",\"category_name\":\"" + category
                + "\",\"channel_logo\":\"http://127.0.0.1:1/" + id + ".png\",\"channel_url\":\"http://127.0.0.1:1/"
                + id + ".m3u8\",\"category_id\":\"" + id + "\"}";
    }

    @Before
    public void startServer() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/read.php", CHANNELS);
        // An empty array, used to check screens with no channels.
        bodies.put("/empty/read.php", "[]");
        server = serve(bodies);
        url = url(server, "/read.php");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerviewid);
    }

    /** Waits for the channel grid and returns its channel names in order. */
    private static String names(MainActivity activity) {
        // Waits until the adapter exists and every item is laid out as a child, so the names read
        // below cover the whole list.
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getChildCount() == list(activity).getAdapter().getItemCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            names.append(((TextView) list(activity).getChildAt(i).findViewById(R.id.txt_channel_name)).getText()).append(';');
        }
        return names.toString();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        insertPlaylist(activity, url, "Json");
        return activity;
    }

    @Test
    public void insertedJsonShowsSortedCategoriesAndIsSaved() {
        MainActivity activity = open();
        // Only the first tab's channels show; the tab order in the next lines confirms the
        // categories are sorted.
        assertEquals("Alpha News;Beta News;", names(activity));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText());
        assertEquals("Sport", tabs.getTabAt(1).getText());
        // "path" in "data" holds the last URL, which a restarted activity reloads.
        assertEquals(url, activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("path", null));
        // The history entry for this URL ends with the channel count, the given name and a JSON
        // marker: 3, Json, @JSON.
        assertTrue(activity.getSharedPreferences("history", Context.MODE_PRIVATE).getString(url, "").endsWith("__3__Json@JSON"));
    }

    @Test
    public void anotherTabShowsItsChannelsAndTappingOnePlaysIt() {
        MainActivity activity = open();
        names(activity);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals("Gamma Sport;", names(activity));
        list(activity).getChildAt(0).performClick();
        VideoPlayerFragment player = (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("http://127.0.0.1:1/1.m3u8", player.channel_url);
        // Playing a channel also puts its name in the toolbar title.
        assertEquals("Gamma Sport", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void searchKeepsMatchingNamesInAnyCase() {
        MainActivity activity = open();
        names(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "aLPHa" matches only "Alpha News", so the search ignores case; clearing the query brings
        // back both News channels.
        search.setQuery("aLPHa", false);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("Alpha News;", names(activity));
        search.setQuery("", false);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
    }

    @Test
    public void searchInAPlaylistWithoutChannelsChangesNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        insertPlaylist(activity, url(server, "/empty/read.php"), "Empty");
        // Waits for the loading dialog to close, since with no channels there is no list to wait
        // for.
        waitFor(() -> !TestSupport.latestDialog().isShowing());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("news", false);
        // With nothing loaded the search leaves the list without an adapter.
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void longPressAddsTheChannelToFavourites() {
        MainActivity activity = open();
        names(activity);
        // Child 1 is Beta News, id 3; menu item 0 stores it in "channel_fav", keyed by stream URL,
        // with a value ending "__logo__name".
        list(activity).getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(activity.getSharedPreferences("channel_fav", Context.MODE_PRIVATE)
                .getString("http://127.0.0.1:1/3.m3u8", "").endsWith("__http://127.0.0.1:1/3.png__Beta News"));
    }

    @Test
    public void restartAndRecentPlaylistsReopenIt() {
        names(open());
        // A fresh activity reloads the saved path without any insert.
        assertEquals("Alpha News;Beta News;", names(Robolectric.buildActivity(MainActivity.class).setup().get()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        names(activity);
        MainActivityTest.menu(activity, R.id.nav_recent_playlist);
        // The second start reopened the same URL, and history is keyed by URL, so one row is
        // expected.
        waitFor(() -> list(activity).getChildCount() == 1);
        list(activity).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming reopens the JSON playlist in a ChannelListFragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelListFragment);
        assertEquals("Alpha News;Beta News;", names(activity));
    }
}
