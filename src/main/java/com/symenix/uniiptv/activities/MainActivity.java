/*
 * Hosts one fragment container under a toolbar, with a left navigation drawer and a right category
 * drawer. Each menu choice, the insert-playlist dialog and a channel tap all go through
 * showFragment, which swaps the container's content. Only the first screen skips the back stack,
 * so Back returns through every later screen. Fragments call back into this activity to set the
 * toolbar title and logo, open the right drawer or play a channel through setValue, which replaces
 * the container with a VideoPlayerFragment and hands it the channel.
 */
package com.symenix.uniiptv.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.utils.PopupMsg;

/**
 * The start: a toolbar, the left menu, the right category drawer and the fragment container.
 */
public class MainActivity extends AppCompatActivity implements CurrentPlayListFragment.textEntered,
        ChannelListFragment.textEntered, MyFavoritesFragment.textEnteredFav, RecentlyViewedFragment.textEnteredRV,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate and used later by onNavigationItemSelected and openRightDrawer, so
     * neither may run before onCreate.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout_default);
        // Ties the toolbar's drawer button to the drawer; syncState after addDrawerListener makes
        // the icon match whether the drawer is already open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // On recreation the fragment manager restores the shown fragment itself; adding one here
        // as well would replace it with a fresh playlist screen.
        if (savedInstanceState == null) {
            showFragment(new CurrentPlayListFragment(), false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Clearing history only shows the PopupMsg dialog and leaves the current screen; any id
        // not listed here falls to the last branch and shows the current playlist.
        if (id == R.id.nav_insert_playlist) {
            InsertPlaylistDialog();
        } else if (id == R.id.nav_clear_history) {
            new PopupMsg().show(getSupportFragmentManager(), "clear_history");
        } else if (id == R.id.nav_recent_playlist) {
            showFragment(new RecentPlaylistFragment(), true);
        } else if (id == R.id.nav_recently_viewed) {
            showFragment(new RecentlyViewedFragment(), true);
        } else if (id == R.id.nav_my_favorites) {
            showFragment(new MyFavoritesFragment(), true);
        } else if (id == R.id.nav_settings) {
            showFragment(new SettingsFragment(), true);
        } else {
            showFragment(new CurrentPlayListFragment(), true);
        }
        // Runs for every item, dialogs included; returning true marks the item as selected.
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * replace removes whatever the container holds; with a back stack entry Back undoes the
     * replace. commit is asynchronous, which is why setValue forces it through.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /** Asks for a playlist URL and an optional name, then opens it in CurrentPlayListFragment. */
    public void InsertPlaylistDialog() {
        // Inflated with no parent because the AlertDialog supplies the container for the view.
        View view = getLayoutInflater().inflate(R.layout.dialog_insert_playlist, null);
        EditText url = view.findViewById(R.id.insert_url);
        EditText name = view.findViewById(R.id.insert_url_name);
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_insert_npl)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Bundle bundle = new Bundle();
                    // Both values are trimmed but not checked, so an empty URL or name reaches
                    // CurrentPlayListFragment as an empty string.
                    bundle.putString("inserted_url", url.getText().toString().trim());
                    bundle.putString("inserted_url_name", name.getText().toString().trim());
                    Fragment fragment = new CurrentPlayListFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment, true);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void openRightDrawer() {
        // GravityCompat.END opens the drawer on the end edge, the category drawer, not the
        // navigation menu on the start edge.
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void setTextToolbar(String text) {
        // The action bar exists because onCreate installed the toolbar with setSupportActionBar.
        getSupportActionBar().setTitle(text);
    }

    public void setImgToolbar(String logoURL) {
        // Glide fetches the logo asynchronously, so the image appears after this returns.
        Glide.with(this).load(logoURL).into((ImageView) findViewById(R.id.toolbar_logo));
    }

    /** Plays a channel: the callers pass name, stream URL, logo URL and category. */
    @Override
    public void setValue(String channelName, String streamURL, String logoURL, String groupTitle) {
        VideoPlayerFragment player = new VideoPlayerFragment();
        // The commit only queues the replace; executePendingTransactions runs it at once so the
        // player is already in the container when setName hands it the channel.
        showFragment(player, true);
        getSupportFragmentManager().executePendingTransactions();
        player.setName(channelName, streamURL, logoURL, groupTitle);
    }

    /**
     * Static and public so the fragment manager can recreate it from its class without a
     * MainActivity instance.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
