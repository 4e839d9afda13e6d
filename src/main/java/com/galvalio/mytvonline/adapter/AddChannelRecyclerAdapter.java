/*
 * Lists live channels as focusable rows, each with a logo, a name and a check icon, and keeps a
 * boolean array parallel to the list that holds each row's checked state. A click flips that entry
 * through toggleChecked and then passes the channel, its index and the new state to the callback.
 * Focus changes only restyle the row. setChannelData swaps in a copied list and a new checks
 * array, then redraws everything.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class AddChannelRecyclerAdapter extends RecyclerView.Adapter<AddChannelRecyclerAdapter.ChannelHolder> {

    private List<LiveChannelWithEpgModel> channelModels;
    private Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> clickListenerFunction; // 3 arguments.

    Context context;
    boolean is_disable = false;
    int  disabled_pos = -1;
    int selected_pos = -1;
    /**
     * Held by reference, not copied, so toggleChecked writes into the same array the caller
     * passed. It needs at least as many entries as the list, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    boolean[] checks;

    public AddChannelRecyclerAdapter(Context context, List<LiveChannelWithEpgModel> channelModels, boolean[] checks, Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.context= context;
        this.channelModels = channelModels;
        this.clickListenerFunction = clickListenerFunction;
        this.checks = checks;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {
        final LiveChannelWithEpgModel live_channel_model = channelModels.get(position);
        final EPGChannel data = live_channel_model.getLiveTVModel();

        holder.image_round.setVisibility(View.VISIBLE);

        // A true entry hides image_check and a false one shows it; image_round is always visible.
        if(checks[position])
            holder.image_check.setVisibility(View.GONE);
        else
            holder.image_check.setVisibility(View.VISIBLE);

        // A null or empty icon URL loads the bundled no_tv_logo instead. For a URL, Picasso shows
        // no_tv_logo while loading and again if the load fails.
        if(data.getStream_icon()!=null && !data.getStream_icon().isEmpty())
            Picasso.get().load(data.getStream_icon()).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
        else
            Picasso.get().load(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(holder.channel_image);

        holder.channel_name.setText(data.getName());
        holder.itemView.setOnFocusChangeListener((v, isFocused) -> {
            setBackground(holder, position, isFocused);
        });
        setBackground(holder, position, holder.itemView.isFocused());

        // Toggles first so the callback gets the state after the click; for example, checks[4]
        // false becomes true and the callback receives true.
        holder.itemView.setOnClickListener(v -> {
            toggleChecked(position);
            clickListenerFunction.invoke(live_channel_model, position, checks[position]);
        });

    }

    private void setBackground(final ChannelHolder holder, int position, boolean gainFocus) {
        // The focus listener keeps the position from bind time; if the list has since shrunk to
        // that size or below, styling is skipped.
        if (position >= getItemCount()) return;
        if (gainFocus) {
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.channel_name.setTextColor(Color.parseColor("#000000"));
            holder.image_check.setColorFilter(context.getResources().getColor(R.color.black));
            holder.image_round.setColorFilter(context.getResources().getColor(R.color.black));
            // Selecting the name lets a marquee ellipsize, if the layout sets one, scroll it while
            // the row has focus.
            holder.channel_name.setSelected(true);
        } else {
            holder.itemView.setBackgroundResource(R.color.trans_parent);
            holder.channel_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.image_check.setColorFilter(context.getResources().getColor(R.color.text_color));
            holder.image_round.setColorFilter(context.getResources().getColor(R.color.text_color));
            holder.channel_name.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return channelModels==null?0:channelModels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies newData, so later changes to the caller's list do not reach the adapter, but keeps
     * the checks array as given; clears selected_pos and redraws all rows.
     */
    public void setChannelData(List<LiveChannelWithEpgModel> newData, boolean[] checks) {
        selected_pos = -1;
        this.channelModels = new ArrayList<>(newData);
        this.checks = checks;
        notifyDataSetChanged();
    }

    /**
     * Stores the position and the flag, then rebinds only that row.
     */
    public void setFocusDisable(int newPos, boolean is_disable) {
        disabled_pos = newPos;
        this.is_disable = is_disable;
        notifyItemChanged(newPos);
    }

    public void setSelectedItem(int newPos) {
        selected_pos = newPos;
        notifyItemChanged(newPos);
    }

    /**
     * Flips the entry and rebinds the row so its check icon follows the new state.
     */
    public void toggleChecked(int pos) {
        checks[pos] = !checks[pos];
        notifyItemChanged(pos);
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {

        TextView channel_name;
        ImageView channel_image;
        ImageView image_check;
        ImageView image_round;
        TextView channel_num;

        public ChannelHolder(View itemView) {
            super(itemView);
            channel_name = itemView.findViewById(R.id.channel_name);
            channel_image = itemView.findViewById(R.id.channel_image);
            image_check = itemView.findViewById(R.id.image_check);
            image_round = itemView.findViewById(R.id.image_round);
            channel_num = itemView.findViewById(R.id.txt_num);
        }
    }
}
