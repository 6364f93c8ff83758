/*
 * Shows an M3U playlist as a grid of channels, with one tab and one right-drawer menu entry per
 * catalog. onCreateView picks one of three routes: hand a JSON-style playlist to
 * ChannelListFragment, show a "no playlist" screen with a clickable link, or parse the playlist
 * through prepareData. Parsing runs as an Interlude task that builds a default catalog of all
 * items plus one catalog per group title sorted by name. Its completion callback builds the
 * adapters, tabs and menu entries, saves the path and shows the first catalog. A tapped channel
 * goes to the host MainActivity through textEntered, and a long-press can add it to favourites;
 * paths, history and favourites sit in three SharedPreferences files.
 */
package com.symenix.uniiptv.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.parser.M3UFile;
import com.symenix.uniiptv.parser.M3UItem;
import com.symenix.uniiptv.parser.M3UToolSet;
import com.symenix.uniiptv.utils.Interlude;
import com.symenix.uniiptv.utils.Logger;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CurrentPlayListFragment extends Fragment
{
    private static final boolean DEBUGON = false; // debug logging switch

    /**
     * File that holds the last loaded path under SP_KEY; the history file is keyed by playlist
     * path and the favourites file by stream URL.
     */
    private static final String SP_NAME = "data";
    private static final String SP_KEY = "path";
    private static final String SP_M3U_HISTORY = "history";
    private static final String SP_CHANNEL_FAV = "channel_fav";
    /**
     * Fallback returned when no path has been saved; onCreateView compares against it to decide
     * whether to show the empty-playlist screen.
     */
    private static final String DEFAULT_PATH = "https://";

    View root;
    NavigationView navigationView;
    SubMenu subMenu;
    DrawerLayout drawerLayout;
    /**
     * Catalog name and adapter in display order: index 0 is the default catalog with every item,
     * then the groups in sorted order, so an index here matches both a tab position and a submenu
     * item's order.
     */
    private final ArrayList<Pair<String, ChannelAdapter>> mCatalogs = new ArrayList<>();
    private String[] mGroups = null;
    /**
     * Path of the last playlist that parsed into at least one catalog; it is set only on success
     * and lets prepareData skip a repeat load.
     */
    private String mCurrentPath = null;
    /**
     * Total item count of the last parsed file, written by the background task and read by
     * savePath for the history entry.
     */
    private Integer channelCount=0;
    /**
     * Minimum cell size computed by getView whenever it inflates a new cell, then reused for
     * recycled cells.
     */
    int viewWidth, viewHeight;
    private TabLayout mTabLayout;
    private GridView mGridView;

    textEntered mCallback;
    String lastLoadedPlayList;
    private RelativeLayout mMenu;
    Button btnCategoryList;

    TextView txtNoList;
    /**
     * A single instance reused by both JSON routes in onCreateView.
     */
    ChannelListFragment nextFrag= new ChannelListFragment();
    /**
     * Replaced by the grid column preference; only the values 3 and 5 change grid and cell sizing.
     */
    int columnCountInt=3;

    RequestOptions option;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Tells the host that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated before the network check, so the offline return hands back this layout with
        // nothing wired to it.
        root =  inflater.inflate(R.layout.fragment_current_playlist, container, false);

        // Without a connected network the title, data loading and initViews are all skipped.
        if (!isNetworkStatusAvailable (getContext()))
        {
            return root;
        }
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_current_playlist));
            lastLoadedPlayList=loadPathWithOptionalNameFromHistory(loadPath(DEFAULT_PATH)).toString();



            if (getArguments()!=null) {

                    // Both strings are dereferenced right away, so the bundle must carry both
                    // keys.
                    String url = getArguments().getString("inserted_url");
                    String urlName = getArguments().getString("inserted_url_name");
                    // A name tagged "@JSON" or a URL containing "read.php" goes to
                    // ChannelListFragment with the same arguments; anything else is parsed here as
                    // M3U.
                    if (urlName.contains("@JSON")||url.contains("read.php")) {

                        Bundle bundle=new Bundle();
                        bundle.putString("inserted_url", url);
                        bundle.putString("inserted_url_name", urlName);
                        nextFrag.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, nextFrag, "findThisFragment")
                                .addToBackStack("Replace " + nextFrag.toString()).commit();

                    }else {
                        prepareData(url, urlName);
                    }



            } else {
              // History values end with the optional name, so a saved playlist whose name contains
              // "@JSON" reopens in ChannelListFragment, here without arguments.
              if (loadPathWithOptionalNameFromHistory(loadPath(DEFAULT_PATH)).contains("@JSON")){
                  getActivity().getSupportFragmentManager().beginTransaction()
                          .replace(R.id.fragment_container, nextFrag, "findThisFragment")
                          .addToBackStack("Replace " + nextFrag.toString()).commit();

            }else {


                // Only the exact fallback means nothing was saved. The other layout is returned
                // before initViews because it lacks the grid, tabs and menu views.
                if (lastLoadedPlayList.equals(DEFAULT_PATH)) {
                    root = inflater.inflate(R.layout.fragment_no_playlist, container, false);

                    SpannableString str = new SpannableString(getString(R.string.no_playlist_subtitle));


                    // Opens MainActivity's insert-playlist dialog when tapped; updateDrawState
                    // underlines the link and draws it in fake bold.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View textView) {

                            ((MainActivity)getActivity()).InsertPlaylistDialog();

                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {

                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                            ds.setFakeBoldText(true);

                        }

                    };

                    // The link starts at the first "click" in the subtitle text.
                    int index=getString(R.string.no_playlist_subtitle).indexOf("click", 0);

                    // the link covers ten characters starting at "click"
                    int beginIndexTxt = index;
                    int endIndexTxt = index + 10;
                    str.setSpan(clickableSpan, beginIndexTxt, endIndexTxt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView textView  = root.findViewById(R.id.textView8);
                    textView.setText(str);
                    // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
                    // highlight hides the pressed-state colour.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setHighlightColor(Color.TRANSPARENT);

                    return root;

                } else {


                    // The name "DUMMY" marks a reload of the saved path, so savePath updates only
                    // the current path and writes no history or log.
                    prepareData(loadPath(DEFAULT_PATH), "DUMMY");




                }
            }
        }


        // prepareData's completion callback uses mTabLayout, subMenu and mGridView, which are
        // assigned here.
        initViews();



        return root;
    }





    private void initViews() {

        mMenu = root.findViewById(R.id.menu_bg);
        btnCategoryList = root.findViewById(R.id.btnCategoryList);
        btnCategoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).openRightDrawer();


            }
        });

        // Must be assigned before setColumnCountInGrid, which configures it.
        mGridView = root.findViewById(R.id.grid);
        setColumnCountInGrid();

        mTabLayout = root.findViewById(R.id.tabs);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in mCatalogs order, so the tab position is the catalog index.
                load(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Long-press on a cell opens the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(mGridView);

        mGridView.setOnItemClickListener((parent, view, position, id) -> {





                // The item is read from the adapter currently on the grid. A null logo becomes
                // placeholder text, while a null stream stops here with a toast.
                String logoURL = ((ChannelAdapter) parent.getAdapter()).mItems[position].getLogoURL();
                if (logoURL == null) {
                    logoURL = "No Logo URL";
                }
                String streamURL = ((ChannelAdapter) parent.getAdapter()).mItems[position].getStreamURL();
                if (streamURL == null) {
                    Toast.makeText(getContext(), "Invalid Channel URL", Toast.LENGTH_SHORT).show();
                    return;
                }


                String channelName = ((ChannelAdapter) parent.getAdapter()).mItems[position].getChannelName();
                String groupTitle = ((ChannelAdapter) parent.getAdapter()).mItems[position].getGroupTitle();


            // Hands the channel to the host activity set in onAttach.
            mCallback.setValue(channelName, streamURL,logoURL, groupTitle);
        });
        // One options object shared by every cell: the logo is centred inside the view, and the
        // no-channel image shows while loading and on error.
        option = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.logo_no_channel)
                .error(R.drawable.logo_no_channel);

        // Runs after mTabLayout is set, because the drawer listener selects tabs.
        setCategoryInRightNavigation();


    }

    private void setColumnCountInGrid() {

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String cols = defaultSharedPreferences
                .getString("grid_column_preference", "3");


        // A value that does not parse keeps the previous count, initially 3.
        try {
            columnCountInt=  Integer.parseInt(cols);
        } catch(NumberFormatException nfe) {
            // keep the previous column count
        }


        // "3" sets column width 80 and "5" sets 40. Any other number, say 4, is still stored, so
        // the grid keeps its layout settings while getView divides the width by 4.
        if(columnCountInt==3){
            mGridView.setColumnWidth(80);
            mGridView.setNumColumns(columnCountInt);

        }else if(columnCountInt==5){
            mGridView.setColumnWidth(40);
            mGridView.setNumColumns(columnCountInt);

        }


    }

    /**
     * Clears the right drawer menu and adds the "Category" submenu that prepareData fills.
     * Selecting an entry uses its order as the catalog index, shows that catalog, selects the
     * matching tab and closes the drawers.
     */
    private void setCategoryInRightNavigation() {

        /* Reset RIGHT NAVIGATION*/
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        navigationView = getActivity().findViewById(R.id.right_drawer);
        drawerLayout = getActivity().findViewById(R.id.drawer_layout_default);
        Menu menu = navigationView.getMenu();
        menu.clear();
        subMenu = menu.addSubMenu("Category");
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {

                        menuItem.setChecked(true);
                        // The order was set from the catalog index when the entry was added, so it
                        // maps directly into mCatalogs and the tabs.
                        int index =menuItem.getOrder();
                        load(index);
                        mTabLayout.getTabAt(index).select();
                        drawerLayout.closeDrawers();
                        return false;
                    }

                }
        );
    }


    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }





    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MainActivity a;
        // Only a MainActivity host becomes the tap callback; any other host leaves mCallback null.
        if (context instanceof MainActivity)
        {
            a=(MainActivity) context;
        }
        else a=null;
        try {
            mCallback = a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement textEntered");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.item_context_menu, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {


        // The position comes from the long-pressed grid cell and indexes the adapter currently
        // shown.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        String streamURL = ((ChannelAdapter) mGridView.getAdapter()).mItems[position].getStreamURL();

        String channelName = ((ChannelAdapter) mGridView.getAdapter()).mItems[position].getChannelName();
        String logoURL = ((ChannelAdapter) mGridView.getAdapter()).mItems[position].getLogoURL();


                switch (item.getItemId()) {
                    case R.id.context_menu_add_fav:

                        // Favourites are keyed by stream URL, so adding the same stream again
                        // replaces its entry; the value reads like "<date>__<logo>__News One".
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_CHANNEL_FAV, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Calendar c = Calendar.getInstance();                                    //Set current date
                        String date = c.getTime().toString();
                        String value = date + "__" + logoURL + "__" + channelName;
                        editor.putString(streamURL, value);                                //Store current data in SharedPreference
                        editor.apply();

                        Toast.makeText(getContext(), "Added to Favourite List", Toast.LENGTH_SHORT).show();

                        return true;

                    default:
                        return super.onContextItemSelected(item);
                }




    }


    private void prepareData(final String path, final String OptionalName) {
        // A request for the last successfully loaded path is ignored; mCurrentPath starts null, so
        // the first call always parses.
        if (path.equals(mCurrentPath)) return;
        final ArrayList<Pair<String, M3UItem[]>> data = new ArrayList<>();
        Interlude interlude = new Interlude(getContext(), new Interlude.Task(false) {
            final HashMap<String, ArrayList<M3UItem>> map = new HashMap<>();
            @Override
            public void execute() {
                // Loads and parses the playlist at path inside the Interlude task.
                M3UFile m3uFile = M3UToolSet.load(getActivity(), getContext(), path);

                // An empty parse of a path ending in "m3u8" becomes a single placeholder channel.
                // Any other empty result returns with data empty, which the callback treats as
                // invalid.
                if (m3uFile.getItems().isEmpty()) {
                    String m3u8Url = path;
                    if (!m3u8Url.endsWith("m3u8")) {
                            return;
                    } else {
                        // a bare m3u8 stream becomes a single channel
                        M3UItem m3UItem = new M3UItem();
                        m3UItem.setStreamURL(m3u8Url);
                        m3UItem.setChannelName("Unknown");
                        m3UItem.setGroupTitle("Outside");
                        m3UItem.setLogoURL("https://logo.com/logo");
                        m3uFile.addItem(m3UItem);

                    }
                }

                // The default catalog holds every item, including those without a group title.
                data.add(new Pair<>(getString(R.string.default_catalog), m3uFile.getItems().toArray(new M3UItem[0])));
                channelCount=m3uFile.getItems().size();

                // Groups items by title; an item with a null title appears only in the default
                // catalog.
                for (M3UItem item : m3uFile.getItems()) {
                    if (item.getGroupTitle() == null)
                        continue;
                    ArrayList<M3UItem> list;
                    if (map.containsKey(item.getGroupTitle()))
                        list = map.get(item.getGroupTitle());
                    else {
                        list = new ArrayList<>();
                        map.put(item.getGroupTitle(), list);
                    }
                    list.add(item);
                }
                // TreeMap sorts the group names in natural String order, which is case-sensitive:
                // "kids", "News", "Sports" become "News", "Sports", "kids".
                TreeMap<String, ArrayList<M3UItem>> catalogs = new TreeMap<>();
                catalogs.putAll(map);
                for (Map.Entry<String, ArrayList<M3UItem>> entry : catalogs.entrySet())
                    data.add(new Pair<>(entry.getKey(), map.get(entry.getKey()).toArray(new M3UItem[0])));

            }
        }
        );
        interlude.setCallback(new Interlude.Callback() {
            @Override
            public void onCompleted() {
                // Rebuilds the catalogs and submenu from data. Each tab and menu label shows the
                // name and item count, such as "Sports (12)".
                ArrayList<String> groups = new ArrayList<>();
                mCatalogs.clear();
                subMenu.clear();
                for (Pair<String, M3UItem[]> pair : data) {
                    mCatalogs.add(new Pair<>(pair.first, new ChannelAdapter(pair.second)));
                    groups.add(pair.first);
                    mTabLayout.addTab(mTabLayout.newTab().setText(pair.first+" ("+pair.second.length+")"));
                    // The entry's order is its index in groups, which the drawer listener reads
                    // back as a catalog index.
                    subMenu.add(0, 0, groups.indexOf(pair.first), pair.first+" ("+pair.second.length+")");

                }
                mGroups = groups.toArray(new String[0]);
                // No catalogs means the parse failed. Otherwise the path is recorded as current,
                // saved, and the first catalog is shown.
                if (mCatalogs.isEmpty()) {
                    invalidM3UReloadLast();
                } else {
                    savePath(mCurrentPath = path, OptionalName);
                    load(0);
                }
            }
        });

        interlude.execute();
    }

    /**
     * Restarts the activity with its own intent. The failed path was never saved, so startup logic
     * returns to the last saved playlist.
     */
    private void invalidM3UReloadLast() {
        Toast.makeText(getContext()
                , "This is not a valid file.\nChecking last playlist to upload, if available."
                , Toast.LENGTH_LONG).show();
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        getActivity().startActivity(intent);
    }

        /**
         * Adapter over a fixed array of items; an item's id is its position.
         */
        public class ChannelAdapter extends BaseAdapter {
        private final M3UItem[] mItems;

        public ChannelAdapter(M3UItem[] items) {
            mItems = items;
        }


        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells get their thumbnail height and text size set by column count: 200 and 12
            // for three columns, 80 and 10 for five.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.channel_box_item, parent, false);
                holder = new ViewHolder();

                holder.view_container = convertView.findViewById(R.id.container);
                holder.txt_channel_name = convertView.findViewById(R.id.txt_channel_name);
                holder.tv_category = convertView.findViewById(R.id.categorie);
                holder.tv_rating = convertView.findViewById(R.id.rating);
                holder.tv_studio = convertView.findViewById(R.id.studio);
                holder.img_thumbnail = convertView.findViewById(R.id.img_thumbnail);


                holder.img_thumbnail.requestLayout();
                if (columnCountInt==3){
                    holder.img_thumbnail.getLayoutParams().height = 200;
                    holder.img_thumbnail.getLayoutParams().height = 200;
                    holder.txt_channel_name.setTextSize(12);

                }else if (columnCountInt==5){

                    holder.img_thumbnail.getLayoutParams().height = 80;
                    holder.img_thumbnail.getLayoutParams().height = 80;
                    holder.txt_channel_name.setTextSize(10);

                }



                // Square cells sized from the parent's measured width. For example, 1080 px over 3
                // columns gives 360 × 360, and a parent not yet measured gives 0.
                viewWidth = parent.getMeasuredWidth() / (columnCountInt);
                viewHeight = viewWidth;




                holder.view_container.setMinimumWidth(viewWidth);

                holder.view_container.setMinimumHeight(viewHeight);



                holder.mLogo = convertView.findViewById(R.id.img_thumbnail);
                holder.mName = convertView.findViewById(R.id.txt_channel_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled cells take the size last computed for any new cell.
            holder.view_container.setMinimumWidth(viewWidth);
            holder.view_container.setMinimumHeight(viewHeight);



            // Any exception here, such as a null channel name, is swallowed, and the cell keeps
            // whatever content it had.
            try {

                holder.txt_channel_name.setText(mItems[position].getChannelName().trim());

                Glide.with(getContext()).load(mItems[position].getLogoURL()).apply(option).into(holder.img_thumbnail);

            }catch (Exception e){

            }

            Logger.d("Load [" + mItems[position].getChannelName() + "]");

            return convertView;
        }
    }
    /**
     * An index outside mCatalogs is ignored. Otherwise it swaps the grid adapter, shows the menu
     * bar and focuses the grid.
     */
    private void load(int direction) {
        if (direction < 0 || direction >= mCatalogs.size()) return;
        Pair<String, ChannelAdapter> pair = mCatalogs.get(direction);
        mGridView.setAdapter(pair.second);
        mMenu.setVisibility(View.VISIBLE);
        mGridView.requestFocus();
    }
    /**
     * Single-choice dialog over the catalog names; choosing the current entry only closes it.
     */
    private void choose(final int defaultPos) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.title_choose_group)
                .setSingleChoiceItems(mGroups, defaultPos, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != defaultPos)
                            load(which);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Empties the history file only; the current path and favourites are kept.
     */
    private void clearSharedPreferences() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_M3U_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * mLogo and mName point to the same views as img_thumbnail and txt_channel_name.
     */
    static class ViewHolder {
        LinearLayout view_container;
        ImageView mLogo,img_thumbnail;
        TextView mName,txt_channel_name,tv_category,tv_rating,tv_studio;
        LinearLayout img_holder;
        TextView img_holder_text;
    }

    /**
     * The current path is overwritten on every call. A history entry such as "<date>__240__My
     * List" and the remote log are written only when the name is not "DUMMY", ignoring case.
     */
    private void savePath(String path,String OptionalName) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_KEY, path);
        editor.apply();
            if(!OptionalName.equalsIgnoreCase("DUMMY")) {
                SharedPreferences sharedPreferencesHistory = getActivity().getSharedPreferences(SP_M3U_HISTORY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editorHistory = sharedPreferencesHistory.edit();
                Calendar c = Calendar.getInstance();                                    //Set current date
                String date = c.getTime().toString();
                String value = date + "__" + channelCount.toString() + "__" + OptionalName;
                editorHistory.putString(path, value);                                //Store current data in SharedPreference
                editorHistory.apply();

                insertLogs(path, channelCount.toString(), OptionalName);
            }

    }

    /**
     * Returns the saved current path, or defaultPath if none was saved.
     */
    private String loadPath(String defaultPath) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_KEY, defaultPath);
    }
    /**
     * The path doubles as key and fallback, so an unrecorded path comes back unchanged.
     */
    private String loadPathWithOptionalNameFromHistory(String defaultPath) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_M3U_HISTORY, Context.MODE_PRIVATE);
        return sharedPreferences.getString(defaultPath, defaultPath);
    }



    /** Call back interface for current_playlist_fragment */
    public interface textEntered {
        /**
         * Receives the tapped channel's name, stream, logo and group.
         */
        void setValue(String channelName, String streamURL, String logoURL, String groupTitle);
    }

    /**
     * True only when a connectivity manager exists, has an active network, and that network is
     * connected.
     */
    public static boolean isNetworkStatusAvailable (Context context) {
        ConnectivityManager conManager;
        conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo netInfo = conManager.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.isConnected()) {
                    return true;
                } else
                    return false;
            } else
                return false;
        }
        return false;
    }
    private void reset() {
    }
    private void finishActivity(){
        getActivity();
    }

    /**
     * POSTs the trimmed URL, channel count and name as form parameters to a fixed logging
     * endpoint, along with three literal placeholder fields. The success response is compared and
     * discarded, and errors go to the log.
     */
    private void insertLogs(String url,String cnt,String o_name) {


        final String playlist_url = url.trim();
        final String channel_count = cnt.trim();
        final String optional_name = o_name.trim();



        String insert_playlist_logs = "https://playlist-logs.example/api/applogs/insert_playlist_logs.php";

        StringRequest request = new StringRequest(Request.Method.POST,
                insert_playlist_logs,
                response -> response.equalsIgnoreCase("Data Inserted"),
                error -> Logger.e("error456: " + error.getMessage()))
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("playlist_url",playlist_url);
                params.put("channel_count",channel_count);
                params.put("optional_name",optional_name);
                params.put("user_id","txt_user");
                params.put("mobile_make","txt_mobile_make");
                params.put("os","txt_os");




                return params;
            }
        };
        // Each call builds its own queue and stops it once its request finishes.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.addRequestEventListener((finished, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
        });
        queue.add(request);

    }

}
