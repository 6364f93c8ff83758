/*
 * Robolectric tests for M3U playlists, served by a local server started before each test and
 * stopped after it. The tests cover an HTTP insert with category tabs and the right drawer kept in
 * step, a local file, a bare HLS URL, input that is not a playlist, reloading after a restart,
 * adding a favourite by long press, and a start with no network.
 */
package com.symenix.uniiptv.activities;

import static com.symenix.uniiptv.TestSupport.insertPlaylist;
import static com.symenix.uniiptv.TestSupport.serve;
import static com.symenix.uniiptv.TestSupport.url;
import static com.symenix.uniiptv.TestSupport.waitFor;
import static com.symenix.uniiptv.activities.MainActivityTest.PLAYLIST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.parser.M3UItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class M3UPlaylistTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/list.m3u", PLAYLIST);
        // A master playlist with no #EXTINF entries: the parser hands on only the header, and the
        // app then lists one "Unknown" channel in an "Outside" tab.
        bodies.put("/live.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n");
        // Has no #EXTM3U or #EXTINF lines, so it cannot be read as a playlist.
        bodies.put("/page.html", "<html>no playlist</html>");
        server = serve(bodies);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    private static MainActivity open(String url, String name) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        insertPlaylist(activity, url, name);
        // Loading runs in the background; the grid gets its adapter once it is done.
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null);
        return activity;
    }

    private static String channel(GridView grid, int position) {
        // The grid's adapter items are parsed M3UItem entries.
        return ((M3UItem) grid.getAdapter().getItem(position)).getChannelName();
    }

    @Test
    public void insertedUrlShowsChannelsTabsAndDrawerAndIsSaved() {
        String url = url(server, "/list.m3u");
        MainActivity activity = open(url, "Mine");
        assertEquals(4, grid(activity).getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.right_drawer)).getMenu().getItem(0).getSubMenu();
        // "All" counts every channel; News and Sport count their own, and the right drawer's first
        // submenu must show the same labels in the same order.
        String[] expected = {"All (4)", "News (2)", "Sport (1)"};
        assertEquals(expected.length, tabs.getTabCount());
        assertEquals(expected.length, drawer.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTabAt(i).getText().toString());
            assertEquals(expected[i], drawer.getItem(i).getTitle().toString());
        }
        assertEquals(url, activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("path", null));
        // The history value splits on "__": field 1 is the channel count and field 2 the given
        // name.
        String[] history = activity.getSharedPreferences("history", Context.MODE_PRIVATE).getString(url, "").split("__");
        assertEquals("4", history[1]);
        assertEquals("Mine", history[2]);
    }

    @Test
    public void tabDrawerItemAndCategoryButtonChooseACategory() {
        MainActivity activity = open(url(server, "/list.m3u"), "Mine");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 2 is Sport, so the grid shows only its channel.
        tabs.getTabAt(2).select();
        assertEquals("Sport One", channel(grid(activity), 0));

        NavigationView drawer = activity.findViewById(R.id.right_drawer);
        Menu categories = drawer.getMenu().getItem(0).getSubMenu();
        ((MenuBuilder) categories).performItemAction(categories.getItem(1), 0);
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals("News Two", channel(grid(activity), 1));
        assertTrue(tabs.getTabAt(1).isSelected());

        activity.findViewById(R.id.btnCategoryList).performClick();
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout_default);
        // The drawer slides open through computeScroll, which normally runs each drawn frame;
        // Robolectric draws none, so the loop advances time 20 ms at a time and calls it, for at
        // most 100 frames.
        for (int frame = 0; frame < 100 && !layout.isDrawerOpen(GravityCompat.END); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll(); // what each drawn frame does; Robolectric draws none
        }
        assertTrue(layout.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void localFileLoadsTheSameWay() throws Exception {
        // A plain path with no URI scheme, so the parser opens it as a file.
        File file = File.createTempFile("list", ".m3u");
        Files.write(file.toPath(), PLAYLIST.getBytes(StandardCharsets.UTF_8));
        assertEquals(4, grid(open(file.getPath(), "Local")).getAdapter().getCount());
    }

    @Test
    public void bareM3u8UrlBecomesOneUnknownChannelInOutside() {
        MainActivity activity = open(url(server, "/live.m3u8"), "");
        assertEquals("Unknown", channel(grid(activity), 0));
        assertEquals("Outside (1)", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
    }

    @Test
    public void noPlaylistShowsNotValidAndRestarts() {
        // Both an HTML page and an empty URL lead to the same handling.
        for (String url : new String[]{url(server, "/page.html"), ""}) {
            ShadowToast.reset();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            insertPlaylist(activity, url, "Bad");
            // Bad input shows a toast, finishes the activity and starts MainActivity again.
            waitFor(activity::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("This is not a valid file."));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void restartReloadsTheLastPlaylist() {
        open(url(server, "/list.m3u"), "Mine");
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The restarted activity reloads the URL saved as "path" with no insert.
        waitFor(() -> grid(restarted).getAdapter() != null);
        assertEquals(4, grid(restarted).getAdapter().getCount());
    }

    @Test
    public void longPressAddsTheChannelToFavourites() {
        MainActivity activity = open(url(server, "/list.m3u"), "Mine");
        GridView grid = grid(activity);
        waitFor(() -> grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        // Shows the long-press menu for the first cell; item 0 stores News One under its stream
        // URL with a value ending "__logo__name".
        assertTrue(grid.showContextMenuForChild(first));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        SharedPreferences fav = activity.getSharedPreferences("channel_fav", Context.MODE_PRIVATE);
        assertTrue(fav.getString("http://127.0.0.1:1/news1.m3u8", "").endsWith("__http://127.0.0.1:1/a.png__News One"));
    }

    @Test
    public void withoutNetworkThePlaylistScreenStaysEmpty() {
        MainActivity first = open(url(server, "/list.m3u"), "Mine");
        // No active network, so the next activity leaves its grid without an adapter even though a
        // playlist path is saved.
        shadowOf(first.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(grid(activity).getAdapter());
    }
}
