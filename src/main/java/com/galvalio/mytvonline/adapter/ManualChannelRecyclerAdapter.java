/*
 * Shows live channels with logo, number, name and current programme title. Focusing a row calls
 * the callback with false, and a click calls it with true and moves the check mark, which starts
 * on row 0. The constructor attaches an endless-scroll listener that passes page requests to the
 * OnLoadMoreListener set through setOnLoadMoreListener. The caller answers with setChannelData,
 * which appends to or replaces the list. The listener must be set before scrolling can reach the
 * end, because the forwarding call dereferences it.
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
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.helper.EndlessRecyclerOnScrollListener;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.galvalio.mytvonline.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ManualChannelRecyclerAdapter extends RecyclerView.Adapter<ManualChannelRecyclerAdapter.ManualChannelHolder> {

    Context context;
    boolean is_disable = false;
    int disabled_pos = -1;
    private List<LiveChannelWithEpgModel> channelWithEpgModelList;
    private Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> clickListenerFunction;
    int old_pos = -1;
    int new_pos = 0;


    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    public ManualChannelRecyclerAdapter(Context context, final List<LiveChannelWithEpgModel> channelWithEpgModelList, LiveVerticalGridView recyclerView, Function3<LiveChannelWithEpgModel, Integer, Boolean, Unit> listener) {
        this.context = context;
        this.channelWithEpgModelList = channelWithEpgModelList;
        this.clickListenerFunction = listener;

        lastItemViewDetector(recyclerView);
    }
    /**
     * The scroll listener is added only if the grid already has a layout manager, so the grid
     * needs one before this adapter is built, or load-more never fires.
     */
    private void lastItemViewDetector(LiveVerticalGridView recyclerView) {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {onLoadMoreListener.onLoadMore(current_page);
                }
            });
        }
    }


    /**
     * Appending adds into the current list, which may be the list object the caller gave the
     * constructor. Replacing installs a new ArrayList, so later changes to the caller's list no
     * longer show here. Both paths end with a full notifyDataSetChanged.
     */
    private void setChannels(List<LiveChannelWithEpgModel> list, boolean isAppend) {
        if (isAppend) {
            List<LiveChannelWithEpgModel> copy = new ArrayList<>(list);
            channelWithEpgModelList.addAll(copy);
        } else {
            channelWithEpgModelList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bind is never reached with it.
        return channelWithEpgModelList == null ? 0 : channelWithEpgModelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ManualChannelHolder holder, int position) {
        LiveChannelWithEpgModel channelModel = channelWithEpgModelList.get(position);
        EPGChannel model = channelModel.getLiveTVModel();
        // A null or empty icon loads the bundled no_tv_logo directly. A URL also uses that
        // drawable as placeholder while loading and on error, so a row never keeps a recycled
        // logo.
        if(model.getStream_icon()== null || model.getStream_icon().isEmpty()) {
            Picasso.get().load(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(holder.channel_image);

        } else {
            Picasso.get().load(model.getStream_icon()).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(holder.channel_image);
        }
        holder.channel_name.setText(model.getName());
        // Concatenating with "" makes a String, so setText displays the value as text.
        holder.channel_num.setText(model.getNum() + "");
        // The default text is set first so a recycled row clears any old title when this channel
        // has no EPG list or no current event.
        holder.txt_program.setText(R.string.no_infomation);
        if(channelModel.getEpg_list()!= null && channelModel.getEpg_list().size() > 0){
            // findNowEvent gives an index into the EPG list, or -1 when it finds no current event,
            // and both outcomes are handled below.
            int epg_pos = Utils.findNowEvent(context, channelModel.getEpg_list());
            if (epg_pos != -1)
            {
                holder.txt_program.setText(channelModel.getEpg_list().get(epg_pos).getProgramme_title());
            }
            else
                holder.txt_program.setText(R.string.no_infomation);
        }
        // The catch-up and favourite icons are hidden unconditionally for every row in this list.
        holder.catch_image.setVisibility(View.GONE);
        holder.fav_image.setVisibility(View.GONE);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                // Focus alone triggers the callback with false, so the caller can preview a
                // channel without selecting it.
                clickListenerFunction.invoke(channelModel, position, false);
                holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
            }
            else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Here the callback runs before the check moves. Trace: new_pos is 0 and row 7 is
            // clicked, so the callback gets (channel, 7, true), then rows 0 and 7 are rebound.
            clickListenerFunction.invoke(channelModel, position, true);
            old_pos = new_pos;
            new_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });
        if (position == new_pos)
            holder.image_check.setVisibility(View.VISIBLE);
        else
            holder.image_check.setVisibility(View.GONE);

    }

    @Override
    public ManualChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManualChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual_channel, parent, false));
    }

    /**
     * setLoaded first strips null entries. The count is then taken before the change: with 50 rows
     * and 20 appended, positionStart is 50 and itemCount is 20.
     */
    public void setChannelData(final List<LiveChannelWithEpgModel> data, boolean append){
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = data.size();
        setChannels(data, append);
        if (append) notifyItemRangeInserted(positionStart, itemCount);
    }
    public class ManualChannelHolder extends RecyclerView.ViewHolder {
        TextView channel_num, channel_name, txt_program;
        ImageView channel_image, catch_image, fav_image, image_check;

        public ManualChannelHolder(View itemView) {
            super(itemView);
            channel_num = itemView.findViewById(R.id.channel_num);
            channel_name = itemView.findViewById(R.id.channel_name);
            txt_program = itemView.findViewById(R.id.txt_program);
            channel_image = itemView.findViewById(R.id.channel_image);
            catch_image = itemView.findViewById(R.id.catch_image);
            fav_image = itemView.findViewById(R.id.fav_image);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }

    /**
     * Stores the position and flag and rebinds that row.
     */
    public void setFocusDisable(int pos, boolean isDisable){
        disabled_pos = pos;
        is_disable = isDisable;
        notifyItemChanged(pos);
    }

    /**
     * Removes null entries. Decrementing i rechecks the element that shifted into the freed index.
     * For example, [A, null, null, B] removes both nulls, and each removal is notified at its own
     * index.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (channelWithEpgModelList.get(i) == null)
            {
                channelWithEpgModelList.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Implemented by the caller to fetch the next page once scrolling nears the end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

}
