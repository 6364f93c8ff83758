/*
 * Shows channels in a grid of square cells, filters them by name, and forwards a tapped channel to
 * ChannelListFragment through its callback. A long press opens a menu that saves the channel as a
 * favourite. Two lists are kept: channelList is the caller's list, which is shown and rewritten by
 * the filter; channelListAll is a private copy of the starting contents that every filter pass
 * searches. Cell size comes from the parent's measured width and the column count in default
 * preferences; it is computed when a holder is created and applied as a minimum size on every
 * bind.
 */
package com.symenix.uniiptv.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symenix.uniiptv.R;
import com.symenix.uniiptv.activities.ChannelListFragment;
import com.symenix.uniiptv.model.Channels;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> implements Filterable {
    private Context mContext ;
    private List<Channels> channelList;
    /**
     * Snapshot taken in the constructor; later changes to the caller's list do not reach it, so
     * filtering always starts from the initial set.
     */
    private List<Channels> channelListAll;
    public FragmentManager f_manager;
    /**
     * Defaults to three columns and is overwritten from preferences each time a holder is created.
     */
    int columnCountInt = 3;
    /**
     * Cell size in pixels shared by all holders; written in onCreateViewHolder and read in
     * onBindViewHolder.
     */
    int viewWidth,viewHeight;
    RequestOptions option;
    // callback for data transfer from recycler view adapter to other fragments
    ChannelListFragment.textEntered mCallback;

    //  creating constructor for initialising the variable
    public RecyclerViewAdapter(Context context, List<Channels> channelClassArrayList, FragmentManager f_manager  , ChannelListFragment.textEntered mCallback) {
        this.mContext = context;
        this.channelList = channelClassArrayList;
        this.f_manager = f_manager;
        this.mCallback = mCallback;

        // Copying instead of aliasing matters because publishResults clears channelList; with a
        // shared reference, the full list would be lost on the first filter.
        channelListAll = new ArrayList<>();
        channelListAll.addAll(channelClassArrayList);

        option = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    //  creating view_holder for the recycler view and return it and set layout view row set_view
    @Override
    public RecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.channel_box_item,viewGroup,false);
        // Runs before the size calculation below, so a changed column preference takes effect for
        // newly created holders.
        setColumnCountInGrid();

        final MyViewHolder viewHolder = new MyViewHolder(view,mContext);

        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                         // Name, URL, logo and category are read at tap time through
                         // getAdapterPosition, so after filtering the callback gets the item now
                         // shown in that cell.
                         mCallback.setValue(
                         channelList.get(viewHolder.getAdapterPosition()).getChannel_name(),
                         channelList.get(viewHolder.getAdapterPosition()).getChannel_url(),
                         channelList.get(viewHolder.getAdapterPosition()).getChannel_logo(),
                         channelList.get(viewHolder.getAdapterPosition()).getCategory_name());
            }
        });

        // Parent width divided by the column count gives a square cell; for example, 1080 px over
        // 3 columns gives 360 by 360. The column value must be positive, because zero makes this
        // integer division throw ArithmeticException.
        viewWidth = viewGroup.getMeasuredWidth() / columnCountInt;
        viewHeight = viewWidth;

        return viewHolder;
    }



    //  binding item data and sizing the item box
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapter.MyViewHolder holder, int position) {
        Log.i("PG:","view_container width " + viewWidth +  " height " + viewHeight);
        holder.view_container.requestLayout();
        // Only minimums are set, so the layout may still make a cell larger than viewWidth by
        // viewHeight.
        holder.view_container.setMinimumWidth(viewWidth);
        holder.view_container.setMinimumHeight(viewHeight);
        holder.txt_channel_name.setText(channelList.get(position).getChannel_name());
        holder.txt_channel_name.setText(channelList.get(position).getChannel_name());
        // URL and logo are written into the holder's own text views so the favourite menu handler
        // can read them back from the holder, which has no reference to the list.
        holder.txtChannelURL.setText(channelList.get(position).getChannel_url());
        holder.txtLogoURL.setText(channelList.get(position).getChannel_logo());
        Glide.with(mContext).load(channelList.get(position).getChannel_logo()).apply(option).into(holder.img_thumbnail);

    }

    //  disclosing the size of list
    @Override
    public int getItemCount() {
        return channelList.size();
    }

    //  in this we created a view holder class for initialising every items of the particular row
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txt_channel_name,txtChannelURL,txtLogoURL;
        ImageView img_thumbnail;
        LinearLayout view_container;
        Context mContext;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            view_container = itemView.findViewById(R.id.container);
            txt_channel_name = itemView.findViewById(R.id.txt_channel_name);
            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            txtChannelURL = itemView.findViewById(R.id.txt_channel_url);
            txtLogoURL = itemView.findViewById(R.id.txt_logo_url);

            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // add menu options
            MenuItem Edit = contextMenu.add(0, 1, 1, "Add to Favourite");
            // Item id 1 in group 0 is the id the click listener checks before saving.
            Edit.setOnMenuItemClickListener(onEditMenu);
        }

        // set onMenuItemClickListeners
        private final MenuItem.OnMenuItemClickListener onEditMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // save selected channel to the favourites shared preference file
                    SharedPreferences channel_fav = mContext.getSharedPreferences(SP_CHANNEL_FAV,Context.MODE_PRIVATE);

                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();

                    // The channel URL is the key, so saving the same channel again overwrites the
                    // earlier entry. The value joins the current time, the logo URL and the name
                    // with "__", as in "<time>__<logo>__<name>". apply writes the change to disk
                    // asynchronously.
                    channel_fav.edit()
                            .putString(txtChannelURL.getText().toString(), date.toString() + "__" +txtLogoURL.getText() + "__" +txt_channel_name.getText())
                            .apply();

                    Toast.makeText(mContext, "Added to Favourite List", Toast.LENGTH_SHORT).show();
                }
                // Returning true marks every menu click as handled, not only clicks on id 1.
                return true;
            }
        };
    }




    private static final String SP_CHANNEL_FAV = "channel_fav";

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on a background worker thread and builds a new list, so channelList is not
            // touched until publishResults.
            List<Channels> filteredList = new ArrayList<>();
            // A null or empty query restores every channel from channelListAll.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(channelListAll);
            }
            else {
                for (Channels mchannelList  : channelListAll){
                    // Case-insensitive substring match on the channel name; for example, the query
                    // "news" keeps "Daily News" and drops "Movies".
                    if (mchannelList.getChannel_name().toLowerCase().contains(charSequence.toString().toLowerCase())){

                        filteredList.add(mchannelList);
                    }
                }

            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread. Clearing and refilling channelList in place also changes
            // the list the caller passed in, and notifyDataSetChanged redraws every row.
            channelList.clear();
            channelList.addAll((Collection)filterResults.values);
            notifyDataSetChanged();
        }
    };

    // read the grid column count from the settings
    private void setColumnCountInGrid() {
        // Reads "grid_column_preference" as text, with "3" as the default; a value that is not a
        // whole number leaves columnCountInt at its previous value.
        String columnCount = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("grid_column_preference","3");
        try {
            columnCountInt = Integer.parseInt(columnCount);
        }
        catch (NumberFormatException e){
        }
    }

}
