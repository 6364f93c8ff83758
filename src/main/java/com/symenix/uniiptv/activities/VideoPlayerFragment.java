/*
 * Plays a channel stream with ExoPlayer and records it in the preferences that the list fragments
 * read. onCreateView only inflates root. The host then calls setName, which releases any earlier
 * player, stores the channel fields and runs initViews. initViews builds a new player, wires the
 * favourite star and fullscreen button, picks an HLS or progressive source and logs the view in
 * "channel_history". Favourites and history share one value format, time__logo__name keyed by
 * channel URL. The lifecycle overrides pause, resume and release the current player.
 */
package com.symenix.uniiptv.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.utils.Logger;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Calendar;
import java.util.Objects;

public class VideoPlayerFragment extends Fragment {

    /**
     * Read back by RecentlyViewedFragment; keys are channel URLs.
     */
    private static final String SP_CHANNEL_HISTORY = "channel_history";
    /**
     * Read back by MyFavoritesFragment, and checked in initViews to set the star's starting state.
     */
    private static final String SP_CHANNEL_FAV = "channel_fav";
    PlayerView playerView;
    /**
     * Recreated on each setName call; null before the first call and briefly inside setName
     * between release and initViews.
     */
    SimpleExoPlayer player;
    ImageView fullscreenButton;
    String channel_url, channel_name, channel_logo, category_name;
    View root;
    /**
     * Tracks whether the fullscreen layout is applied; each fullscreen button click flips it.
     */
    boolean fullscreen = false;
    RequestOptions option;
    ToggleButton toggleButton;

    private TextView add_to_fav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_video_player, container, false);
        return root;
    }

    /**
     * Entry point for the host. It needs root from onCreateView and an attached activity, because
     * initViews reads both. Calling it again switches to another channel.
     */
    public void setName(String cName,
                        String cURL, String cLogo, String cCategory) {
        // Frees the previous player before initViews creates a new one, so two players never hold
        // the stream at once.
        if (player != null) {
            player.release();
            player = null;
        }
        channel_url = cURL;
        channel_name = cName;
        channel_logo = cLogo;
        category_name = cCategory;
        initViews();
    }

    private void initViews() {
        player = ExoPlayerFactory.newSimpleInstance(getActivity().getApplicationContext());
        playerView = root.findViewById(R.id.player);
        toggleButton = root.findViewById(R.id.myToggleButton);

        // The star depends only on whether the URL key is present; the stored value is not read
        // here.
        if (getActivity().getSharedPreferences(SP_CHANNEL_FAV,
                Context.MODE_PRIVATE).getString(channel_url, null) != null) {
            toggleButton.setChecked(true);
            toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                    (R.drawable.img_star_yellow)));
        } else {
            toggleButton.setChecked(false);
            toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                    (R.drawable.img_star_grey)));
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform action on clicks, depending on whether it's now checked
                Logger.i("In Else");
                // CompoundButton toggles its checked state before the click listener runs, so
                // isChecked already reports the new state.
                if (((CompoundButton) v).isChecked()) {
                    //add channel to fav
                    addToFav();
                    Toast.makeText(getContext(), "Added to Favourite", Toast.LENGTH_SHORT).show();
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                            (R.drawable.img_star_yellow)));
                } else {
                    //remove channel from fav
                    removeFromFav();
                    Toast.makeText(getContext(), "Removed from Favourite", Toast.LENGTH_SHORT).show();
                    toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                            (R.drawable.img_star_grey)));
                }
            }
        });

        ((MainActivity) getActivity()).setTextToolbar(channel_name);
        ((MainActivity) getActivity()).setImgToolbar(channel_logo);

        // Fixed-width resizing is the normal mode; RESIZE_MODE_FIT is used only while fullscreen.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(view -> {
            // Leaving fullscreen restores the system bars, frees the orientation, shrinks the
            // player and shows the action bar again.
            if (fullscreen) {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                        R.drawable.ic_fullscreen_open));
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Converts 200 dp to pixels; for example, a density of 2.0 gives 400 px.
                params.height = (int) (200 * getActivity().getApplicationContext().getResources().getDisplayMetrics().density);
                playerView.setLayoutParams(params);
                // Clears the no-limits flag added on entry, so content no longer draws under the
                // system bars.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).show();
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                fullscreen = false;
            } else {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                        R.drawable.ic_fullscreen_close));
                // Immersive sticky mode with hidden status and navigation bars lets the video
                // cover the screen; a swipe shows the bars only briefly.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                // Forces landscape. Leaving fullscreen sets the orientation to unspecified, not
                // back to the earlier value.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                Logger.i("w:" + params.width + " h:" + params.height);
                playerView.setLayoutParams(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).hide();
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                fullscreen = true;
            }
        });
        // Binds the newly created player to the view; the previous one was released in setName.
        playerView.setPlayer(player);
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity().getApplicationContext(),
                Util.getUserAgent(getActivity().getApplicationContext(),
                        getActivity().getApplicationContext().getString(R.string.app_name)));
        Logger.i("CHANNEL URL:" + channel_url);
        // getLastPathSegment returns null for a URL with no path, and the null check sends that
        // case to the progressive branch.
        String lastPathSegment = Uri.parse(channel_url).getLastPathSegment();
        // The choice rests on the name only: a last segment such as index.m3u8 selects HLS, while
        // movie.mp4 or a URL with no path uses the progressive source.
        if (lastPathSegment != null && lastPathSegment.contains("m3u8")) {
            HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(channel_url));
            player.prepare(hlsMediaSource);
        } else {
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(channel_url));
            // Prepare the player with the source.
            player.prepare(videoSource);
        }

        // Playback starts by itself once the source has buffered enough, with no separate play
        // call.
        player.setPlayWhenReady(true); // start play when ready
        // Logged on every setName call, overwriting any earlier history entry for the same URL
        // with the current time.
        saveViewed(channel_url, channel_logo, channel_name);
    }

    /**
     * Joins time, logo and name with "__". The list fragments split on that separator and read the
     * logo at index 1 and the name at index 2, so neither part may contain "__".
     */
    private void saveViewed(String channel_path, String channel_logo, String channel_name) {
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences(SP_CHANNEL_HISTORY,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor edt = prefs.edit();
        edt.putString(channel_path, Calendar.getInstance()
                .getTime().toString() + "__" + channel_logo + "__" + channel_name).apply();
    }

    /**
     * Uses the same value format as saveViewed; adding the same URL again only refreshes the
     * stored time.
     */
    private void addToFav() {
        getActivity().getSharedPreferences(SP_CHANNEL_FAV,
                Context.MODE_PRIVATE).edit().putString(channel_url, Calendar.getInstance()
                .getTime().toString() + "__" + channel_logo + "__" + channel_name).apply();
    }

    /**
     * Removing a URL that is not stored leaves the preferences unchanged.
     */
    private void removeFromFav() {
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences(SP_CHANNEL_FAV,
                Context.MODE_PRIVATE);

        final SharedPreferences.Editor edt = prefs.edit();
        edt.remove(channel_url);
        edt.apply();
    }


    @Override
    public void onPause() {
        super.onPause();
        // From API 24 a paused fragment can still be visible in multi-window mode, so playback
        // continues and onStop pauses it instead; below API 24 it pauses here.
        if (player != null) {
            // below API 24 onStop does not pause the player, so pause it here
            player.setPlayWhenReady(Util.SDK_INT >= Build.VERSION_CODES.N);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 24, resumes the playback that onPause paused.
        if (Util.SDK_INT < Build.VERSION_CODES.N && player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the current player; setName releases any earlier ones.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Acts only from API 24, because older versions already paused in onPause.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            stopPlayer();
        }
    }

    /**
     * Pauses without releasing, so the player keeps its source and position.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
