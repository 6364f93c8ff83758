/*
 * Lists channels recorded by VideoPlayerFragment.saveViewed in the "channel_history" preferences,
 * through a RecentlyViewedAdapter. onAttach takes the host activity as a textEnteredRV callback.
 * onCreateView then loads, sorts and binds the entries and sets the action bar title. Each value
 * has the form time__logo__name and is keyed by channel URL. Because saveViewed overwrites by URL,
 * each channel appears once with its latest viewing time.
 */
package com.symenix.uniiptv.activities;

import android.app.Activity;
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
import com.symenix.uniiptv.adapters.RecentlyViewedAdapter;
import com.symenix.uniiptv.model.RecentlyViewed;
import com.symenix.uniiptv.utils.DateUtils;
import com.symenix.uniiptv.utils.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecentlyViewedFragment extends Fragment {

    private SharedPreferences prefs;
    private String prefName = "channel_history"; //No i18n
    private RecyclerView recyclerView;
    private RecentlyViewedAdapter myadapter;
    private List<RecentlyViewed> listRecentPlaylist;
    private TextView txtNoList;

    /**
     * Set in onAttach, which runs before onCreateView, and passed to the adapter in
     * setup_recyclerview.
     */
    textEnteredRV mCallbackRV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        Activity a;

        // Casting null to an interface succeeds, so a context that is not an Activity leaves
        // mCallbackRV null rather than throwing.
        if (context instanceof Activity) {
            a = (Activity) context;
        } else {
            a = null;
        }

        try {
            mCallbackRV = (textEnteredRV) a;
        } catch (ClassCastException ignored) {
            throw new ClassCastException(a.toString() + " must implement textEnteredRV");
        }
    }

    /**
     * Takes its arguments in the same order as VideoPlayerFragment.setName: name, URL, logo,
     * category.
     */
    public interface textEnteredRV {
        public void setValue(String cName, String cURL, String cLogo,
                             String cCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recently_viewed,
                container, false);

        listRecentPlaylist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerviewid);
        txtNoList = view.findViewById(R.id.txtNoList);
        // Below API 24 a fixed heading is shown instead of the no_recently_viewed string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtNoList.setText(Html.fromHtml(getString(R.string.no_recently_viewed), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtNoList.setText(Html.fromHtml("<h2>No Recently Viewed Items</h2>"));
        }
        json_request();
        // Runs after loading and assumes the host is an AppCompatActivity with a support action
        // bar.
        String fragmentTitle = getString(R.string.menu_recently_viewed);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(fragmentTitle);
        return view;
    }

    private void json_request() {
        SetRecentPlayListModel();
        setup_recyclerview();
    }

    private void setup_recyclerview() {
        // RecentlyViewed's natural ordering decides the display order after the limit has picked
        // the entries.
        Collections.sort(listRecentPlaylist);
        myadapter = new RecentlyViewedAdapter(getContext(), listRecentPlaylist,
                getActivity().getSupportFragmentManager(), mCallbackRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(myadapter);
    }

    private void SetRecentPlayListModel() {
        prefs = getActivity().getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // The TreeMap orders keys by URL string, so the demo limit keeps the alphabetically first
        // channels, not the most recently viewed.
        Map<String, ?> sortedKeys = new TreeMap<>(prefs.getAll());
        int count = 0;
        for (Map.Entry<String, ?> entry : sortedKeys.entrySet()) {
            count++;
            // The check precedes the add, so a limit of N shows at most N minus one channels.
            if (count == Integer.parseInt(getString(R.string.limit_list_in_demo))) {
                break;
            }
            // Stays visible only when no entry reaches this line, as with an empty history or a
            // limit of 1.
            txtNoList.setVisibility(View.GONE);
            RecentlyViewed recentPlaylist = new RecentlyViewed();
            // Part 0 is Date.toString output from saveViewed, which matches the "EEE MMM dd
            // HH:mm:ss zzz yyyy" input pattern.
            String date = entry.getValue().toString().split("__")[0];
            try {
                date = DateUtils.formatDateFromDateString(
                        "EEE MMM dd HH:mm:ss zzz yyyy",
                        "dd-MMM-yyyy hh:mm:ss a", date); //No i18n
            } catch (ParseException e) {
                Logger.e(e.toString());
                e.printStackTrace();
                // The placeholder timestamp keeps the entry listed when parsing fails.
                date = "2018-12-05 10:37:43";
            }
            recentPlaylist.setPlaylist_inserted_date_time(date);
            // saveViewed concatenates a null name as the text null, which is replaced here with
            // "No Name Given". Part 2 must exist or the index throws.
            recentPlaylist.setPlaylist_url_name(entry.getValue()
                    .toString().split("__")[2] //No i18n
                    .replace("null", "No Name Given")); //No i18n
            recentPlaylist.setPlaylist_url(entry.getKey());
            // saveViewed writes the logo before the name, so the logo is read at index 1 and the
            // name at index 2.
            recentPlaylist.setPlaylist_logo_url(entry.getValue()
                    .toString().split("__")[1]); //No i18n
            listRecentPlaylist.add(recentPlaylist);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
