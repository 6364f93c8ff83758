/*
 * Lists recently viewed or favourite channels with name, time and logo, and forwards a tapped row
 * to whichever fragment built the adapter. Each constructor stores one callback, from
 * MyFavoritesFragment or from RecentlyViewedFragment. The click handler uses the favourites
 * callback when it is set and otherwise the recently viewed one. Both receive the row's name, URL
 * and logo URL, plus the fixed text "n/A" in the fourth slot. Logos load through Glide with
 * options fixed at construction.
 */
package com.symenix.uniiptv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.activities.MyFavoritesFragment;
import com.symenix.uniiptv.activities.RecentlyViewedFragment;
import com.symenix.uniiptv.model.RecentlyViewed;

import java.util.List;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.MyViewHolder> {
    private Context mContext;
    private List<RecentlyViewed> listRecentPlaylist;
    public FragmentManager f_manager;
    private Fragment fragment = null;
    FragmentTransaction ft;
    RequestOptions option;
    /**
     * Only one of these two is set, depending on which constructor was called; the other stays
     * null.
     */
    MyFavoritesFragment.textEnteredFav mCallbackFav;
    RecentlyViewedFragment.textEnteredRV mCallbackRV;

    /**
     * Used by the favourites screen; mCallbackRV stays null here, so clicks go to mCallbackFav.
     */
    public RecentlyViewedAdapter(Context mContext, List<RecentlyViewed> listRecentPlaylist , FragmentManager f_manager, MyFavoritesFragment.textEnteredFav mCallbackFav){
        this.mContext = mContext;
        this.listRecentPlaylist = listRecentPlaylist;
        this.f_manager = f_manager;
        this.mCallbackFav = mCallbackFav;
        // Unlike the playlist adapter, a failed logo load shows the play-circle icon, while
        // loading_shape shows during loading.
        option = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.ic_baseline_play_circle_outline_24);
    }

    /**
     * Used by the recently viewed screen; mCallbackFav stays null, so the click handler falls
     * through to mCallbackRV.
     */
    public RecentlyViewedAdapter(Context mContext, List<RecentlyViewed> listRecentPlaylist , FragmentManager f_manager,  RecentlyViewedFragment.textEnteredRV mCallbackRV){
        this.mContext = mContext;
        this.listRecentPlaylist = listRecentPlaylist;
        this.f_manager = f_manager;
        this.mCallbackRV = mCallbackRV;
        option = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.ic_baseline_play_circle_outline_24);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.recently_viewed_item,viewGroup,false);

        final MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatch depends only on which callback is non-null. The position is read at tap
                // time, so a recycled holder reports the item it currently shows.
                if (mCallbackFav != null) {
                    // it was called from MyFavoritesFragment
                mCallbackFav.setValue(
                        listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url_name(),
                        listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url(),
                        listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_logo_url(),
                        "n/A");
                } else {
                    // it was called from RecentlyViewedFragment
                    mCallbackRV.setValue(
                            listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url_name(),
                            listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_url(),
                            listRecentPlaylist.get(viewHolder.getAdapterPosition()).getPlaylist_logo_url(),
                            "n/A");
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String prevLogo = listRecentPlaylist.get(position).getPlaylist_logo_url();
        holder.playlist_url_name.setText(listRecentPlaylist.get(position).getPlaylist_url_name());
        holder.playlist_inserted_date_time.setText(listRecentPlaylist.get(position).getPlaylist_inserted_date_time());
        // Loading into the holder's ImageView makes Glide drop any earlier request for that view,
        // so a recycled row does not briefly show the previous row's logo.
        Glide.with(mContext).load(prevLogo).apply(option).into(holder.channel_logo);
    }

    @Override
    public int getItemCount() {
        return listRecentPlaylist.size();
    }

    /**
     * Holds row views found once at creation. playlist_url and playlist_channel_count are looked
     * up too, but onBindViewHolder sets only the name, time and logo.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView playlist_url, playlist_url_name, playlist_inserted_date_time, playlist_channel_count;
        ImageView channel_logo;
        LinearLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);

            playlist_url = itemView.findViewById(R.id.playlist_url);
            playlist_url_name = itemView.findViewById(R.id.playlist_url_name);
            playlist_inserted_date_time = itemView.findViewById(R.id.playlist_inserted_date_time);
            playlist_channel_count = itemView.findViewById(R.id.playlist_channel_count);

            channel_logo = itemView.findViewById(R.id.channel_logo);

            container = itemView.findViewById(R.id.container);

        }
    }
}
