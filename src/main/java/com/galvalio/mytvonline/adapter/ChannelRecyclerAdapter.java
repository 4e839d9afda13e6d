/*
 * Drives a channel list built from the item_channel layout, where each row shows a logo, number,
 * name, the programme on now, and icons for catch-up, favourite and lock. Focus and clicks reach
 * the caller through one callback whose last argument is false for focus and true for a click, and
 * gaining focus also restyles the row through setBackground. The selected row and a single
 * disabled row are kept in adapter fields and applied on each bind, so setSelectedItem and
 * setFocusDisable change a field and then rebind. setChannelData appends pages requested by the
 * scroll listener or replaces the list, and setLoaded removes null entries.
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
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.helper.EndlessRecyclerOnScrollListener;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.galvalio.mytvonline.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ChannelRecyclerAdapter extends RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelHolder> {

    Context context;

    private List<LiveChannelWithEpgModel> channelWithEpgModelList;
    /**
     * Called as (channel, position, false) when a row gains focus and as (channel, position, true)
     * when it is clicked.
     */
    private Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> clickListenerFunction;


    public ChannelRecyclerAdapter(Context context,
                                  List<LiveChannelWithEpgModel> channelWithEpgModelList,
                                  LiveVerticalGridView recyclerView,
                                  Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.channelWithEpgModelList = channelWithEpgModelList;
        this.clickListenerFunction = clickListenerFunction;

        // The grid must already have a layout manager, or no load-more events are ever raised.
        lastItemViewDetector(recyclerView);
    }

    private void lastItemViewDetector(LiveVerticalGridView recyclerView) {
        // The listener is attached only if the grid already has a layout manager.
        if (recyclerView.getLayoutManager() != null) {
            // Page numbers from the scroll listener are passed on unchanged, and the listener from
            // setOnLoadMoreListener is called without a check, so it must be set by then.
            recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    onLoadMoreListener.onLoadMore(current_page);
                }
            });
        }
    }

    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(int page_number);
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener mOnLoadMoreItemsListener) {
        this.onLoadMoreListener = mOnLoadMoreItemsListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids mirror positions, so they stay with the slot and not with the channel.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return channelWithEpgModelList == null ? 0 : channelWithEpgModelList.size();
    }


    public class ChannelHolder extends RecyclerView.ViewHolder {

        TextView channel_num, channel_name, txt_program;
        ImageView channel_image, catch_image, fav_image, lock_image;

        public ChannelHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused by every bind of this holder.
            channel_num = itemView.findViewById(R.id.channel_num);
            channel_name = itemView.findViewById(R.id.channel_name);
            txt_program = itemView.findViewById(R.id.txt_program);
            channel_image = itemView.findViewById(R.id.channel_image);
            catch_image = itemView.findViewById(R.id.catch_image);
            fav_image = itemView.findViewById(R.id.fav_image);
            lock_image = itemView.findViewById(R.id.lock_image);
        }
    }

    /**
     * Replaced on every bind in onBindViewHolder and used only there.
     */
    SharedPreferenceHelper sharedPreferenceHelper;
    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {

        LiveChannelWithEpgModel liveChannelWithEpgModel = channelWithEpgModelList.get(position);
        EPGChannel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
        // A new helper is made per bind, so the Stalker flag is read afresh for each row.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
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
                // Outside Stalker mode the icon path is loaded as it stands, and the placeholder
                // shows while loading and on failure.
                Picasso.get().load(liveTVModel.getStream_icon()).error(R.drawable.no_tv_logo)
                        .placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
            }
        }

        holder.channel_name.setText(liveTVModel.getName());
        // Prefixing an empty string turns the number into text, because setText with an int would
        // be read as a resource id.
        holder.channel_num.setText("" + liveTVModel.getNum());

        // The default is set first, so a recycled row never keeps the previous channel's
        // programme; -1 from findNowEvent means nothing on now matched.
        holder.txt_program.setText(R.string.no_infomation);
        if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {
            int now_event = Utils.findNowEvent(context, liveChannelWithEpgModel.getEpg_list());
            if (now_event != -1) {
                holder.txt_program.setText(liveChannelWithEpgModel.getEpg_list().get(now_event).getProgramme_title());
            } else {
                holder.txt_program.setText(R.string.no_infomation);
            }
        }

        // Only an archive flag of exactly 1 shows the catch-up icon; GONE frees the icon's space
        // otherwise.
        if (liveTVModel.getTv_archive() == 1) {
            holder.catch_image.setVisibility(View.VISIBLE);
        } else {
            holder.catch_image.setVisibility(View.GONE);
        }

        if (liveTVModel.isIs_favorite()) {
            holder.fav_image.setVisibility(View.VISIBLE);
        } else {
            holder.fav_image.setVisibility(View.GONE);
        }

        if (liveTVModel.isIs_lock()) {
            holder.lock_image.setVisibility(View.VISIBLE);
        } else {
            holder.lock_image.setVisibility(View.GONE);
        }

        final LiveChannelWithEpgModel item = liveChannelWithEpgModel;
        // The focus listener and the bind-time call both go through setBackground, so a row is
        // styled the same whether it gains focus later or already holds it when bound.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackground(holder, position, hasFocus));

        // A row that is already focused at bind time also reports focus to the caller from here.
        setBackground(holder, position, holder.itemView.isFocused());

        holder.itemView.setOnClickListener(view -> {
            // The row is marked selected only while NewTVApp.download_id is -1, but the click is
            // reported either way.
            if(NewTVApp.download_id == -1) setSelectedItem(position);

            clickListenerFunction.invoke(item, position, true);
        });
    }

    boolean is_disable = false;
    int disabled_pos = -1;
    int selected_pos = -1;
    /**
     * Later steps override earlier ones: the focus style, then the yellow name for the selected
     * row, then the disabled background. The unfocused branch leaves the name's selected state as
     * it was.
     */
    private void setBackground(ChannelHolder holder, int position, boolean focused) {

        // Skips positions past the end, for example focus events that arrive after setLoaded has
        // shortened the list.
        if (position >= this.getItemCount()) {
            return;
        }

        LiveChannelWithEpgModel channelModel = channelWithEpgModelList.get(position);
        if (focused) {
            // Gaining focus anywhere clears the disabled marker, so a focused row never shows the
            // disabled colour.
            is_disable = false;
            disabled_pos = -1;
            clickListenerFunction.invoke(channelModel, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.channel_num.setTextColor(Color.parseColor("#000000"));
            holder.channel_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_program.setTextColor(Color.parseColor("#000000"));
            holder.channel_name.setSelected(true);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.channel_num.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.channel_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.txt_program.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        if (position == selected_pos) {
            holder.channel_name.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        if (position == disabled_pos && is_disable) {
            // Drawn only while the flag is set and the position matches, and therefore only on a
            // row that is not focused.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.disabled_color));
        }
    }

    private void setChannels(List<LiveChannelWithEpgModel> items, boolean is_scrolling) {
        if (is_scrolling) {
            List<LiveChannelWithEpgModel> new_items = new ArrayList<>(items);
            // Appends in place to the current list, which until the first replacing load is the
            // list given to the constructor.
            channelWithEpgModelList.addAll(new_items);
        } else {
            // Replacing copies the input, so later changes to the caller's list do not reach the
            // adapter.
            channelWithEpgModelList = new ArrayList<>(items);
        }

        notifyDataSetChanged();
    }

    public void setChannelData(List<LiveChannelWithEpgModel> items, boolean is_scrolling) {

        if (!is_scrolling) {
            // A fresh list drops the selection, since the old index would now name a different
            // channel.
            selected_pos = -1;
        }

        // The old count is read before the list changes: with 50 rows and 20 new items, the
        // inserted range starts at 50 and spans 20.
        final int oldCount = getItemCount();
        final int newCount = items.size();

        setChannels(items, is_scrolling);

        if (is_scrolling) notifyItemRangeInserted(oldCount, newCount);
    }

    public void setLoaded() {
        // getItemCount is read again on each pass, so the loop follows the shrinking list. For [A,
        // null, null, B] it removes index 1 twice, sends two removals at position 1 and ends with
        // [A, B].
        for (int i = 0; i < getItemCount(); i++) {
            if (channelWithEpgModelList.get(i) == null) {
                channelWithEpgModelList.remove(i);
                notifyItemRemoved(i);
                // the next item has moved into this index
                i--;
            }
        }
    }

    public void setFocusDisable(int pos, boolean disable) {
        // Only one row can be disabled at a time; a new position replaces the old one without
        // rebinding the old row.
        disabled_pos = pos;
        is_disable = disable;
        notifyItemChanged(pos);
    }

    /**
     * The old and the new row are rebound, so only the new one shows as selected.
     */
    public void setSelectedItem(int position) {
        // An old value of -1 means no row was selected, so only the new row needs rebinding.
        int old_pos = selected_pos;
        selected_pos = position;
        if (old_pos != -1)
            notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }
}
