/*
 * Lists saved playlists from the "history" preferences through a RecentPlaylistAdapter and titles
 * the action bar. onCreateView builds the empty-list message, fills listRecentPlaylist from the
 * preferences, sorts it and binds it to the RecyclerView, then sets the title. Each value is keyed
 * by playlist URL and is split on "__" into a date, an item count and an optional name.
 */
package com.symenix.uniiptv.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symenix.uniiptv.R;
import com.symenix.uniiptv.adapters.RecentPlaylistAdapter;
import com.symenix.uniiptv.model.RecentPlaylist;
import com.symenix.uniiptv.utils.DateUtils;
import com.symenix.uniiptv.utils.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecentPlaylistFragment extends Fragment {

    private SharedPreferences prefs;
    private String prefName = "history"; //No i18n
    private RecyclerView recyclerView;
    private RecentPlaylistAdapter myadapter;
    private List<RecentPlaylist> listRecentPlaylist;
    private TextView txtNoList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recent_playlist, container, false);

        listRecentPlaylist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerviewid);
        txtNoList = view.findViewById(R.id.txtNoList);
        // Embeds the menu_insert_npl label so the hint names the current menu entry. The flags
        // overload of fromHtml needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtNoList.setText(Html.fromHtml("<h2>No Playlist</h2><br><br>" +
                    "<p>To add playlist: navigate to \"" +
                    getString(R.string.menu_insert_npl)
                    + "\" from left sliding menu bar.</p>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtNoList.setText(Html.fromHtml("<h2>No Playlist</h2><br><br>" +
                    "<p>To add playlist: navigate to \"" + getString(R.string.menu_insert_npl)
                    + "\" from left sliding menu bar.</p>"));
        }
        // Must come after txtNoList is found, because loading hides it once an entry is added.
        json_request();
        // Assumes the host is an AppCompatActivity that has a support action bar.
        String fragmentTitle = getString(R.string.menu_recent_playlist);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(fragmentTitle);
        return view;
    }

    private void json_request() {
        SetRecentPlayListModel();
        setup_recyclerview();
    }

    private void setup_recyclerview() {
        // Display order comes from RecentPlaylist's natural ordering, applied after the limit has
        // picked the entries.
        Collections.sort(listRecentPlaylist);
        myadapter = new RecentPlaylistAdapter(getContext(), listRecentPlaylist,
                getActivity().getSupportFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(myadapter);
    }

    private void SetRecentPlayListModel() {
        prefs = getActivity().getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // The TreeMap iterates playlist URLs in ascending order, so the demo limit drops the
        // alphabetically later URLs, not the oldest entries.
        Map<String, ?> sortedKeys =
                new TreeMap<>(prefs.getAll());
        int count = 0;
        for (Map.Entry<String, ?> entry : sortedKeys.entrySet()) {
            count++;
            // Stops before adding the entry that reaches the limit, so a limit of 3 shows entries
            // 1 and 2.
            if (count == Integer.parseInt(getString(R.string.limit_list_in_demo))) {
                break;
            }
            txtNoList.setVisibility(View.GONE);
            RecentPlaylist recentPlaylist = new RecentPlaylist();
            // Part 0 must be in Date.toString format to be reformatted as day-month-year with a
            // 12-hour clock.
            String date = entry.getValue().toString().split("__")[0];
            try {
                date = DateUtils.formatDateFromDateString(
                        "EEE MMM dd HH:mm:ss zzz yyyy",
                        "dd-MMM-yyyy hh:mm:ss a", date); //No i18n
            } catch (ParseException e) {
                Logger.e(e.toString());
                e.printStackTrace();
                // A parse failure shows a fixed placeholder timestamp instead of dropping the
                // entry.
                date = "2018-12-05 10:37:43";
            }
            recentPlaylist.setPlaylist_inserted_date_time(date);
            // Used when the value has no third part. The empty catch below swallows the index
            // error that split then raises.
            String titlePlaylist = getString(R.string.no_optional_name);
            try {
                titlePlaylist = entry.getValue().toString().split("__")[2];
            } catch (Exception ignored) {
            }
            recentPlaylist.setPlaylist_url_name(titlePlaylist);
            recentPlaylist.setPlaylist_url(entry.getKey());
            // Part 1 is read without that guard, so a value needs at least one "__" separator. For
            // example, "date__12" gives "Items: 12".
            String countForPlaylist = "Items: " + entry.getValue().toString().split("__")[1];
            recentPlaylist.setPlaylist_channel_count(countForPlaylist);
            listRecentPlaylist.add(recentPlaylist);
        }
    }
}
