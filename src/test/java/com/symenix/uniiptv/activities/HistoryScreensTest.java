/*
 * Robolectric tests for the recent-playlist, recently-viewed and favourites screens, each opened
 * through MainActivityTest.menu. Data is put in place three ways: through the real insert flow
 * against a local server, by playing channels with setValue, or by writing straight into the
 * "channel_fav" preferences. The tests check row text, tapping and confirming, the empty-list
 * message and the cap on list length.
 */
package com.symenix.uniiptv.activities;

import static com.symenix.uniiptv.TestSupport.insertPlaylist;
import static com.symenix.uniiptv.TestSupport.serve;
import static com.symenix.uniiptv.TestSupport.url;
import static com.symenix.uniiptv.TestSupport.waitFor;
import static com.symenix.uniiptv.activities.MainActivityTest.PLAYLIST;
import static com.symenix.uniiptv.activities.MainActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.symenix.uniiptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * All three screens use the same recyclerviewid, and idling first lets the menu's fragment
     * replace run.
     */
    private static RecyclerView list(MainActivity activity, int menuId) {
        menu(activity, menuId);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerviewid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recentPlaylistsListBothAndConfirmOpensOne() throws Exception {
        // Only /list.m3u is served; the second insert adds a query string, so it gets the same
        // body but a different URL, and history keeps it as a separate entry.
        HttpServer server = serve(Collections.singletonMap("/list.m3u", PLAYLIST));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            insertPlaylist(activity, url(server, "/list.m3u"), "Mine");
            // History is written after the background load, so the test waits for it before
            // inserting the next playlist.
            waitFor(() -> activity.getSharedPreferences("history", 0).getAll().size() == 1);
            insertPlaylist(activity, url(server, "/list.m3u?second"), "");
            waitFor(() -> activity.getSharedPreferences("history", 0).getAll().size() == 2);
            RecyclerView list = list(activity, R.id.nav_recent_playlist);
            waitFor(() -> list.getChildCount() == 2);
            String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
            View named = rowWith(list, R.id.playlist_url_name, "Mine");
            assertEquals(url(server, "/list.m3u"), text(named, R.id.playlist_url));
            // PLAYLIST holds four entries, hence "Items: 4".
            assertEquals("Items: 4", text(named, R.id.playlist_channel_count));
            // The stored time is shown as today's date followed by a 12-hour clock time and AM or
            // PM.
            assertTrue(text(named, R.id.playlist_inserted_date_time).matches(today + " \\d\\d:\\d\\d:\\d\\d [AP]M"));
            // In the dd-MMM-yyyy text the day is characters 0 to 1 and the month abbreviation
            // characters 3 to 5; these fill the row's separate day and month fields.
            assertEquals(today.substring(0, 2), text(named, R.id.playlist_dd));
            assertEquals(today.substring(3, 6), text(named, R.id.playlist_mmm));
            // An insert with an empty name is listed under the no_optional_name text.
            assertEquals(url(server, "/list.m3u?second"),
                    text(rowWith(list, R.id.playlist_url_name, activity.getString(R.string.no_optional_name)), R.id.playlist_url));

            // The tap asks for confirmation; pressing OK reopens the playlist, which counts as
            // done once the channel grid has an adapter.
            named.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> activity.findViewById(R.id.grid) != null && ((GridView) activity.findViewById(R.id.grid)).getAdapter() != null);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Searches only the rows currently attached as children and fails the test when none shows the
     * text.
     */
    private static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Lists two channels on the screen, checks the rows and plays one by tapping it. */
    private static void listsAndPlays(MainActivity activity, int menuId) {
        RecyclerView list = list(activity, menuId);
        waitFor(() -> list.getChildCount() == 2);
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        assertTrue(text(rowWith(list, R.id.playlist_url_name, "One"), R.id.playlist_inserted_date_time).startsWith(today));
        rowWith(list, R.id.playlist_url_name, "Two").performClick();
        VideoPlayerFragment player = (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The tap replaces the container with a VideoPlayerFragment holding that row's stream URL.
        assertEquals("http://127.0.0.1:1/two.mp4", player.channel_url);
    }

    @Test
    public void recentlyViewedAndFavouritesListChannelsAndPlayThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playing a channel adds it to recently viewed, and clicking the player's toggle adds it
        // to favourites, so both screens then list exactly these two channels.
        activity.setValue("One", "http://127.0.0.1:1/one.m3u8", "http://127.0.0.1:1/1.png", "News");
        ((VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).toggleButton.performClick();
        activity.setValue("Two", "http://127.0.0.1:1/two.mp4", "http://127.0.0.1:1/2.png", "News");
        ((VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).toggleButton.performClick();
        listsAndPlays(activity, R.id.nav_recently_viewed);
        listsAndPlays(activity, R.id.nav_my_favorites);
    }

    @Test
    public void emptyListsSayNoneYet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a menu id and a string the empty-list text must contain; the
        // recent-playlist screen points to the insert menu entry.
        int[][] screens = {{R.id.nav_recent_playlist, R.string.menu_insert_npl},
                {R.id.nav_recently_viewed, R.string.no_recently_viewed}, {R.id.nav_my_favorites, R.string.no_fav_found}};
        for (int[] screen : screens) {
            list(activity, screen[0]);
            TextView none = activity.findViewById(R.id.txtNoList);
            assertEquals(View.VISIBLE, none.getVisibility());
            assertTrue(none.getText().toString().contains(activity.getString(screen[1])));
        }
    }

    @Test
    public void listsStopAtTheDemoLimit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cap comes from a string resource. limit + 5 favourites are written and limit - 1
        // rows are expected: a limit of 10 writes 15 entries and expects 9 rows.
        int limit = Integer.parseInt(activity.getString(R.string.limit_list_in_demo));
        for (int i = 0; i < limit + 5; i++) {
            // Each value has the "date__logo__name" form the favourites screen reads; commit is
            // synchronous, so the entries exist before the screen opens.
            activity.getSharedPreferences("channel_fav", 0).edit()
                    .putString("http://127.0.0.1:1/" + i + ".ts", new Date() + "__logo__Channel " + i).commit();
        }
        assertEquals(limit - 1, list(activity, R.id.nav_my_favorites).getAdapter().getItemCount());
    }
}
