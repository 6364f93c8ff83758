/*
 * Fetches a JSON array of channels from a playlist URL with Volley, groups the channels by
 * category and shows one tab per category. Selecting a tab fills a grid RecyclerView with that
 * category's channels. The URL comes from the fragment arguments, or else from the last path saved
 * in the "data" preferences. After a non-empty response the URL is saved. Unless the name is
 * "DUMMY", a history entry is also written and the URL, channel count and name are POSTed to a
 * logging endpoint. The hosting activity must implement textEntered, and that callback is handed
 * to every adapter.
 */
package com.symenix.uniiptv.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.adapters.RecyclerViewAdapter;
import com.symenix.uniiptv.model.Channels;
import com.symenix.uniiptv.utils.Logger;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Preference file that holds the last playlist URL which returned at least one element, stored
     * under SP_KEY.
     */
    private static final String SP_NAME = "data";
    private static final String SP_KEY = "path";
    private static final String SP_CHANNEL_FAV = "channel_fav";
    /**
     * Separate preference file keyed by playlist URL, where each value has the form
     * "time__count__name".
     */
    private static final String SP_M3U_HISTORY = "history";
    /**
     * Fallback passed to loadPath when no path has been saved yet.
     */
    private static final String DEFAULT_PATH = "https://";
    /**
     * Collects every parsed channel across all categories; the adapters receive per-category lists
     * built from map instead.
     */
    private List<Channels> lstChannel;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter myadapter;
    private JsonArrayRequest request;
    private RequestQueue requestQueue;
    textEntered mCallback;
    private TabLayout mTabLayout;
    private SearchView sv;
    /**
     * Length of the last response array, which includes entries that failed to parse; it decides
     * whether to save the path and is sent with the log.
     */
    private Integer channelCount = 0;
    /**
     * Maps a category name to its channels. It is built in onResponse and read by the tab
     * listener, so it stays null until the first response arrives.
     */
    Map<String,List<Channels>> map;

    /**
     * Grid span count, which stays 3 unless the preference parses as an integer.
     */
    int columnCountInt=3;

    // Container Activity must implement this interface
    public interface textEntered {
        /**
         * Implemented by the host activity and passed to each RecyclerViewAdapter together with
         * the fragment manager.
         */
        void setValue(String channelName,String streamURL,String logoURL,String groupTitle);
    }

    private MenuItem mSearchItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so the toolbar menu is not added twice.
        menu.clear();
        inflater.inflate(R.menu.toolbar_menu, menu);

        mSearchItem = menu.findItem(R.id.action_search);
        sv = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        sv.setIconified(true);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the search widget to the activity's searchable configuration through
        // SearchManager.
        sv.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting only drops focus, because filtering has already happened on each text
                // change.
                sv.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // myadapter is null until a tab has been selected, so typing before then does
                // nothing.
                if (myadapter != null)
                    myadapter.getFilter().filter(newText);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        lstChannel = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerviewid);
        setColumnCountInGrid();
        // Arguments carry a URL and a display name. Without them, the saved URL is reloaded under
        // the name "DUMMY", which savePath treats as needing no history entry.
        if(getArguments() != null)
        {
            String inserted_url = getArguments().getString("inserted_url");
            String inserted_url_name = getArguments().getString("inserted_url_name");
            json_request(inserted_url,inserted_url_name);
        }//If End
        else
        {
            json_request(loadPath(DEFAULT_PATH),"DUMMY");
        }//Else End


        // One tab per category; selecting a tab shows its channels

        mTabLayout = view.findViewById(R.id.tabs);
        // Tabs are only added after the response arrives. TabLayout selects the first tab added to
        // an empty layout, which fires onTabSelected and fills the grid the first time.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                List<Channels> lstChannel = new ArrayList<>();
                lstChannel.clear();
                // The tab text is the category key, so the selected category's channels are copied
                // into a fresh list.
                lstChannel.addAll(map.get(tab.getText()));
                // Builds a new adapter and layout manager on every selection.
                setup_recyclerview(lstChannel);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    private void setColumnCountInGrid() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The preference is stored as a string and defaults to "3".
        String selectedColumn = sharedPrefs.getString("grid_column_preference","3");

        try{
            // A non-numeric value keeps the previous count, which is 3 initially.
            columnCountInt = Integer.parseInt(selectedColumn);
        }
        catch (NumberFormatException ex)
        {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        Activity a = null;
        // If the context is not an Activity, a stays null; casting null does not throw, so
        // mCallback is left null.
        if (context instanceof Activity){
            a =(Activity) context;
        }
        try {
            mCallback = (textEntered) a;
        } catch (ClassCastException e) {
            // An activity that does not implement textEntered is rejected with its own name in the
            // message.
            throw new ClassCastException(a.toString()
                    + " must implement textEntered");
        }

    }

    /**
     * Shows a progress dialog, then fetches the playlist once. The response handler dismisses the
     * dialog, then parses, groups and creates the tabs.
     */
    private void json_request(String JSON_URL,String JSON_URL_NAME){

        final ProgressDialog dialog = new ProgressDialog(getContext());

        dialog.setMessage("Loading playlist...");

        dialog.show();


        // The query string comes from the qs string resource, after a "?".
        request = new JsonArrayRequest(JSON_URL + "?" + getString(R.string.qs), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dialog.dismiss();
                JSONObject jsonObject = null;
                // The count is taken before parsing, so skipped entries are still included in it.
                channelCount = response.length();
                for (int counter=0; counter<response.length();counter++){
                    // An entry missing any of the six keys throws JSONException and is skipped;
                    // later entries still parse.
                    try{
                        jsonObject=response.getJSONObject(counter);
                        Channels channel=new Channels();
                        channel.setId(jsonObject.getString("id"));
                        channel.setChannel_name(jsonObject.getString("channel_name"));
                        channel.setCategory_name(jsonObject.getString("category_name"));
                        channel.setChannel_logo(jsonObject.getString("channel_logo"));
                        channel.setChannel_url(jsonObject.getString("channel_url"));
                        channel.setCategory_id(jsonObject.getString("category_id"));
                        lstChannel.add(channel);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Only a non-empty array gets its URL remembered, so an empty response keeps the
                // previous path.
                if(channelCount != 0)
                    savePath(JSON_URL,JSON_URL_NAME);

                // Group channels by category
                map = new HashMap<>();
                // For example, channels a (News), b (Sports) and c (News) give {News:[a,c],
                // Sports:[b]}, which keeps the arrival order inside each category.
                for (Channels item : lstChannel)
                {
                    String key = item.getCategory_name();
                    Logger.i(item.getCategory_name() + " : " + item.getChannel_name());
                    if (map.containsKey(key))
                        map.get(key).add(item);
                    else
                    {
                        List<Channels> list = new ArrayList<>();
                        list.add(item);
                        map.put(key, list);
                    }
                }

                // HashMap iteration order is arbitrary; the TreeMap sorts category names so the
                // tabs appear in natural String order.
                TreeMap<String, List<Channels>> treeMap = new TreeMap<String,List<Channels>>();
                treeMap.putAll(map);

                for (Map.Entry<String, List<Channels>> entry : treeMap.entrySet()) {
                    // Tabs are appended; nothing here removes tabs from an earlier load.
                    mTabLayout.addTab(mTabLayout.newTab().setText(entry.getKey()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(dialog.getContext(), "Could not load the playlist", Toast.LENGTH_SHORT).show();
            }
        });
        // A new queue is created per call. The listener stops it once its request finishes, so its
        // worker threads do not keep running.
        requestQueue = Volley.newRequestQueue(getActivity());
        RequestQueue queue = requestQueue;
        queue.addRequestEventListener((finished, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
        });
        requestQueue.add(request);
    }

    /**
     * Replacing the adapter means search filtering applies only to the category currently shown.
     */
    private void setup_recyclerview(List<Channels> lstChannel){
        myadapter=new RecyclerViewAdapter(getContext(), lstChannel, getActivity().getSupportFragmentManager(),mCallback);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCountInt));
        recyclerView.setAdapter(myadapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.item_context_menu,menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemPosition = info.position;
        // For the favourite item this only shows a toast; every other item is passed to the
        // superclass.
        if (item.getItemId() != R.id.context_menu_add_fav)
        {
            return super.onContextItemSelected(item);
        }
        Toast.makeText(getContext(), "Added to Favourite List", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.i(" fragment inside 1");
        if (myadapter != null)
            myadapter.getFilter().filter(newText);
        Logger.i(" fragment inside 2");
        return false;
    }

    /**
     * Saves the URL as the current path, and for named playlists also records history and sends
     * the log.
     */
    private void savePath(String JSON_URL,String JSON_URL_NAME) {
        try {
            // put sharedpreference
            SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SP_KEY, JSON_URL).apply();

            // "DUMMY" marks a reload of the saved path, so only named playlists get a history
            // entry and a log POST.
            if(!JSON_URL_NAME.equalsIgnoreCase("DUMMY"))
            {
                // Additional history of playlists, tagged with '@JSON'

                if(!JSON_URL_NAME.contains("@JSON"))
                    JSON_URL_NAME += "@JSON";

                SharedPreferences sp_m3u_history = getActivity().getSharedPreferences(SP_M3U_HISTORY, Context.MODE_PRIVATE);

                // Keyed by URL, so loading the same URL again overwrites its entry with a value
                // such as "time__42__Sports@JSON".
                sp_m3u_history.edit().putString(JSON_URL,
                                Calendar.getInstance().getTime().toString() + "__" +
                                        channelCount.toString() + "__" +
                                        JSON_URL_NAME)
                        .apply();

                insertLogs(JSON_URL,channelCount.toString(),JSON_URL_NAME);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns defaultValue when nothing is stored under SP_KEY.
     */
    private String loadPath(String defaultValue) {
        SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String path = sp.getString(SP_KEY, defaultValue);
        return path;
    }

    /**
     * Trims the three values and POSTs them as form fields, together with fixed user_id,
     * mobile_make and os values. Both response branches are empty, and errors are dropped.
     */
    private void insertLogs(String playlist_url,String channel_count,String optional_name)
    {
        playlist_url = playlist_url.trim();
        channel_count = channel_count.trim();
        optional_name = optional_name.trim();

        String stringUrl = "https://playlist-logs.example/api/applogs/insert_playlist_logs.php";

        // Copies the values into effectively final locals so the anonymous request class can
        // capture them.
        String finalPlaylist_url = playlist_url;
        String finalChannel_count = channel_count;
        String finalOptional_name = optional_name;

        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, stringUrl,
                response -> {
                    if (response.equalsIgnoreCase("Data Inserted"))
                    {
                    }
                    else
                    {
                    }
                }, error -> {
        })

        { //This is for Post parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("playlist_url", finalPlaylist_url);
                params.put("channel_count", finalChannel_count);
                params.put("optional_name", finalOptional_name);
                //Add the parameters in the post request
                params.put("user_id", "txt_user");
                params.put("mobile_make", "txt_mobile_make");
                params.put("os", "txt_os");

                return params;
            }
        };
        // Adding request to request queue
        RequestQueue mRegistrationRequestQueue = Volley.newRequestQueue(getContext());
        mRegistrationRequestQueue.addRequestEventListener((finished, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) mRegistrationRequestQueue.stop();
        });
        mRegistrationRequestQueue.add(mStringRequest);

    }

}
