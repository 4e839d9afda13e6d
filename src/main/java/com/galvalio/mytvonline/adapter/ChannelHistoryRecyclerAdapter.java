/*
 * Shows a strip of recently watched channels framed by fixed action tiles: a channels tile and a
 * history tile before the channels, and a clear tile after them. Each bound row reports to the
 * caller's two-argument callback with its adapter position, passing false when the row gains focus
 * and true when it is clicked. The caller must therefore map positions back using the same layout
 * of two leading tiles and one trailing tile. Rows take focus and clicks only after
 * setFocus(true), which rebinds every row.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ChannelHistoryRecyclerAdapter extends RecyclerView.Adapter<ChannelHistoryRecyclerAdapter.ChannelHistoryHolder> {

    Context context;

    List<LiveChannelWithEpgModel> channelWithEpgModelList;
    /**
     * Receives adapter positions, which count the fixed tiles, so the channel at list index i
     * arrives as i + 2.
     */
    Function2<Integer, Boolean, Unit> clickListenerFunction;
    SharedPreferenceHelper sharedPreferenceHelper;

    public ChannelHistoryRecyclerAdapter(Context context,
                                         List<LiveChannelWithEpgModel> liveChannelWithEpgModels,
                                         Function2<Integer, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.channelWithEpgModelList = liveChannelWithEpgModels;
        this.clickListenerFunction = clickListenerFunction;
        // One helper per adapter, read on every bind to choose how a channel logo loads.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id belongs to a slot rather than a channel and changes when
        // the list shifts.
        return position;
    }

    @Override
    public int getItemCount() {
        // Two leading tiles plus one trailing tile: with 4 channels the count is 7, channels fill
        // positions 2 to 5 and the clear tile sits at 6.
        return channelWithEpgModelList.size() + 3;
    }

    @Override
    public ChannelHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_history, parent, false);
        return new ChannelHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHistoryHolder holder, int position) {
        // Fixed tiles reset the image scale to 1 because views are recycled, and a holder last
        // bound to a channel row still carries that row's enlarged scale.
        if (position == 0) {
            holder.txt_name.setText(R.string.tv_channels);
            holder.channel_image.setImageResource(R.drawable.live_channel_icon);
            holder.channel_image.setScaleX(1.0f);
            holder.channel_image.setScaleY(1.0f);
        } else if (position == 1) {
            holder.txt_name.setText(R.string.history);
            holder.channel_image.setImageResource(R.drawable.history_icon);
            holder.channel_image.setScaleX(1.0f);
            holder.channel_image.setScaleY(1.0f);
        } else if (position == channelWithEpgModelList.size() + 2) {
            holder.txt_name.setText(R.string.clear);
            holder.channel_image.setImageResource(R.drawable.clear_icon);
            holder.channel_image.setScaleX(1.0f);
            holder.channel_image.setScaleY(1.0f);
        } else {
            // Shifts past the two leading tiles, so position 2 reads list index 0.
            EPGChannel liveTVModel = channelWithEpgModelList.get(position - 2).getLiveTVModel();
            holder.txt_name.setText(liveTVModel.getName());
            holder.channel_image.setScaleX(1.4f);
            holder.channel_image.setScaleY(1.3f);
            // A null or empty icon path goes straight to the bundled placeholder logo, with no
            // network request.
            if (liveTVModel.getStream_icon() == null || liveTVModel.getStream_icon().isEmpty()) {
                Picasso.get().load(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo)
                        .placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
            } else {
                if(sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
                    String stream_icon;
                    if(!liveTVModel.getStream_icon().startsWith("http")){
                        stream_icon = sharedPreferenceHelper.getSharedPreferenceHostUrl() + liveTVModel.getStream_icon();
                        stream_icon = liveTVModel.getStream_icon();
                    }else {
                        stream_icon = liveTVModel.getStream_icon();
                    }
                    // Stalker portals always show the default logo
                    Picasso.get().load(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo)
                            .placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
                }else{
                    // Outside Stalker mode the icon path is loaded as given, and the placeholder
                    // shows while loading and on failure.
                    Picasso.get().load(liveTVModel.getStream_icon()).error(R.drawable.no_tv_logo)
                            .placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
                }
            }
        }

        // Rows start neither focusable nor clickable because is_focus defaults to false.
        holder.itemView.setFocusable(is_focus);
        holder.itemView.setClickable(is_focus);

        // The row gaining focus is restored to full size and reports its position without a click;
        // the row losing focus shrinks to 92 percent.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickListenerFunction.invoke(position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
            } else {
                holder.itemView.setScaleX(0.92f);
                holder.itemView.setScaleY(0.92f);
            }
        });

        // The lambda keeps the position from this bind, so the callback reports the slot the row
        // held when it was last bound.
        holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(position, true));
    }

    /**
     * Shared by every row and read only while binding, so a change takes effect only through a
     * rebind.
     */
    boolean is_focus = false;
    public class ChannelHistoryHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        ImageView channel_image;

        public ChannelHistoryHolder(View itemView) {
            super(itemView);

            // Looks up the name and logo views once per inflated row, so later binds reuse them.
            txt_name = itemView.findViewById(R.id.txt_name);
            channel_image = itemView.findViewById(R.id.channel_image);
        }
    }

    public void setFocus(boolean focus) {
        this.is_focus = focus;
        // A full rebind is needed because focusability is applied only in onBindViewHolder.
        notifyDataSetChanged();
    }
}
