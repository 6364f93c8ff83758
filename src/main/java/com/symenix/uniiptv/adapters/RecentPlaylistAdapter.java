/*
 * Shows saved playlists as a list. Each row displays the playlist URL, its name, the insert time,
 * the channel count and a day/month badge cut from the insert-time text. Tapping a row opens a
 * confirmation dialog. On confirm, the row's URL and name are packed into a Bundle, and a
 * CurrentPlayListFragment replaces the content of fragment_container through the supplied
 * FragmentManager. That step is added to the back stack, so Back returns to this list. The adapter
 * reads the caller's list directly, so the caller must notify it after changing that list.
 */
package com.symenix.uniiptv.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.activities.CurrentPlayListFragment;
import com.symenix.uniiptv.model.RecentPlaylist;

import java.util.List;

public class RecentPlaylistAdapter extends RecyclerView.Adapter<RecentPlaylistAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing list, held by reference; the row count and the click lookups both read it directly.
     */
    private List<RecentPlaylist> listRecentPlaylist;
    public FragmentManager f_manager;
    /**
     * Reassigned on each confirmed tap, so it holds the most recently opened
     * CurrentPlayListFragment.
     */
    private Fragment fragment = null;
    FragmentTransaction ft;
    /**
     * Glide options built in the constructor: centre-inside scaling, with loading_shape as both
     * the placeholder and the error image.
     */
    RequestOptions option;

    /**
     * SP_NAME and SP_KEY locate the stored path that loadPath reads; SP_M3U_HISTORY names the
     * preference file that loadPathWithOptionalNameFromHistory reads.
     */
    private static final String SP_NAME = "data";
    private static final String SP_KEY = "path";
    private static final String DEFAULT_PATH = "https://";
    private static final String SP_M3U_HISTORY = "history";

    public RecentPlaylistAdapter(Context mContext, List<RecentPlaylist> listRecentPlaylist , FragmentManager f_manager){
        this.mContext = mContext;
        this.listRecentPlaylist = listRecentPlaylist;
        this.f_manager = f_manager;
        option = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.recent_playlist_item,viewGroup,false);

        final MyViewHolder viewHolder = new MyViewHolder(view);

        // The listener is attached once per holder, not once per bind, so it looks up the item
        // when tapped instead of capturing a position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(true);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.popup_message);
                builder.setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fragment = new CurrentPlayListFragment();
                                //Bundle and attach fragment
                                Bundle bundle = new Bundle();
                                // getAdapterPosition is read when Confirm is pressed, so it gives
                                // the row's current place even if the holder was rebound while the
                                // dialog was open. The two keys are the arguments
                                // CurrentPlayListFragment receives.
                                bundle.putString("inserted_url", listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url());
                                bundle.putString("inserted_url_name", listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url_name());

                                fragment.setArguments(bundle);
                                ft = f_manager.beginTransaction();
                                ft.replace(R.id.fragment_container, fragment);
                                // The back-stack name includes the fragment's toString, so each
                                // entry gets its own name; pressing Back pops this transaction and
                                // restores the previous fragment.
                                ft.addToBackStack("Replace " + fragment.toString());
                                ft.commit();
                            }
                        });

                // Cancel only dismisses; setCancelable(true) also lets Back or a tap outside
                // dismiss the dialog without opening anything.
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing, but close the dialog
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        return viewHolder;
    }

    /**
     * Returns the string stored under "path" in the "data" preferences, or the given argument when
     * nothing is stored there.
     */
    private String loadPath(String path) {
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SP_KEY, path);
    }

    /**
     * Uses the path itself as the key in the history preferences, so each entry maps a path to a
     * stored text; when no entry exists, the path is returned unchanged.
     */
    private String loadPathWithOptionalNameFromHistory(String path) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_M3U_HISTORY, Context.MODE_PRIVATE);
        return sharedPreferences.getString(path, path);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.playlist_url.setText(listRecentPlaylist.get(position).getPlaylist_url());
        holder.playlist_url_name.setText(listRecentPlaylist.get(position).getPlaylist_url_name());
        holder.playlist_inserted_date_time.setText(listRecentPlaylist.get(position).getPlaylist_inserted_date_time());
        holder.playlist_channel_count.setText(listRecentPlaylist.get(position).getPlaylist_channel_count());

        // Day and month parts taken from the inserted date text
        String myDate = listRecentPlaylist.get(position).getPlaylist_inserted_date_time();

        // Expects the insert-time text to hold at least six characters, with the day in positions
        // 0–1 and the month abbreviation in 3–5. For example, text shaped "DD-MMM..." gives "DD"
        // and "MMM". A string shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        holder.playlist_dd.setText(myDate.substring(0,2));
        holder.playlist_mmm.setText(myDate.substring(3,6));
    }

    @Override
    public int getItemCount() {
        return listRecentPlaylist.size();
    }

    /**
     * Finds every row view once, when the holder is created, so binding only has to set text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView playlist_url, playlist_url_name, playlist_inserted_date_time, playlist_channel_count, playlist_dd, playlist_mmm;
        LinearLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);

            playlist_url = itemView.findViewById(R.id.playlist_url);
            playlist_url_name = itemView.findViewById(R.id.playlist_url_name);
            playlist_inserted_date_time = itemView.findViewById(R.id.playlist_inserted_date_time);
            playlist_channel_count = itemView.findViewById(R.id.playlist_channel_count);

            playlist_dd = itemView.findViewById(R.id.playlist_dd);
            playlist_mmm = itemView.findViewById(R.id.playlist_mmm);

            container = itemView.findViewById(R.id.container);

        }
    }
}
