/*
 * Robolectric tests for VideoPlayerFragment, reached through MainActivity.setValue. The play
 * helper calls setValue and then reads the fragment container straight away, so each test depends
 * on the player fragment being in place when setValue returns. The tests cover the media type
 * chosen for HLS and progressive streams, the channel history and favourite stores, the fullscreen
 * toggle, and stopping playback on back.
 */
package com.symenix.uniiptv.activities;

import static com.symenix.uniiptv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.util.MimeTypes;
import com.symenix.uniiptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * An .m3u8 address and an .mp4 address, so both the HLS and the progressive path are
     * exercised.
     */
    private static final String HLS = "http://127.0.0.1:1/live/news.m3u8";
    private static final String MP4 = "http://127.0.0.1:1/vod/film.mp4";

    private static VideoPlayerFragment play(MainActivity activity, String name, String url) {
        // Arguments are channel name, stream URL, logo URL and group, in that order.
        activity.setValue(name, url, "http://127.0.0.1:1/logo.png", "News");
        return (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void playsHlsOrProgressiveAndRecordsTheChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoPlayerFragment hls = play(activity, "News", HLS);
        // The .m3u8 suffix must yield the HLS MIME type on the media item.
        assertEquals(MimeTypes.APPLICATION_M3U8, hls.player.getCurrentMediaItem().playbackProperties.mimeType);
        assertTrue(hls.player.getPlayWhenReady());
        assertEquals("News", activity.getSupportActionBar().getTitle());
        // History is keyed by stream URL, with fields joined by "__"; index 1 holds the logo and
        // index 2 the group, while index 0 is not checked.
        String[] saved = activity.getSharedPreferences("channel_history", Context.MODE_PRIVATE).getString(HLS, "").split("__");
        assertEquals("http://127.0.0.1:1/logo.png", saved[1]);
        assertEquals("News", saved[2]);

        VideoPlayerFragment mp4 = play(activity, "Film", MP4);
        // The progressive item carries no explicit MIME type, only its URI.
        assertNull(mp4.player.getCurrentMediaItem().playbackProperties.mimeType);
        assertEquals(MP4, mp4.player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void starAddsAndRemovesTheFavourite() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences fav = activity.getSharedPreferences("channel_fav", Context.MODE_PRIVATE);
        ToggleButton star = play(activity, "News", HLS).toggleButton;
        assertFalse(star.isChecked());
        star.performClick();
        // A favourite is stored under the stream URL, and its value ends with the logo and group
        // joined by "__".
        assertTrue(fav.getString(HLS, "").endsWith("__http://127.0.0.1:1/logo.png__News"));
        assertEquals(R.drawable.img_star_yellow, shadowOf(star.getBackground()).getCreatedFromResId());
        // Reopening the same channel gives a checked star, so a new fragment reads the favourite
        // store when it starts.
        assertTrue(play(activity, "News", HLS).toggleButton.isChecked());
        // The star is taken from the fresh fragment, since each play call puts a new one in the
        // container.
        star = play(activity, "News", HLS).toggleButton;
        star.performClick();
        // Unstarring removes the key entirely rather than storing an empty value.
        assertFalse(fav.contains(HLS));
        assertEquals(R.drawable.img_star_grey, shadowOf(star.getBackground()).getCreatedFromResId());
    }

    @Test
    public void fullscreenIconTurnsToLandscapeAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoPlayerFragment player = play(activity, "News", HLS);
        // The first click forces landscape and hides the action bar; the second restores
        // unspecified orientation and shows the bar again.
        player.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.getSupportActionBar().isShowing());
        player.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void leavingTheScreenStopsThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoPlayerFragment player = play(activity, "News", HLS);
        activity.onBackPressed();
        // The player may be paused in a later lifecycle callback after back is pressed, so this
        // polls instead of asserting at once.
        waitFor(() -> !player.player.getPlayWhenReady());
    }
}
