/*
 * Shows season names in a focusable list and tracks one selected row plus one row marked as
 * disabled, all in shared fields read on each rebind. Focus and click both report to a
 * three-argument callback: focus passes false, a click passes true after the selection has moved.
 * setMovieData either replaces the list with a copy or appends a copy of new items to it, then
 * redraws everything. setFocusDisable and setSelectedItem redraw only the rows they touch, and any
 * row gaining focus clears the disabled mark.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.SeasonMiddlewareModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonMiddlewareRecyclerAdapter extends RecyclerView.Adapter<SeasonMiddlewareRecyclerAdapter.VodStalkerHolder> {
    private Context context;
    private List<SeasonMiddlewareModel> datas;
    private String image_url;
    private Function3<SeasonMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction;
    /**
     * -1 means nothing is selected, so initially no row is drawn yellow.
     */
    int selected_pos = -1 ;
    boolean is_disable = false;
    /**
     * -1 matches no row; the disabled look needs both this position and is_disable.
     */
    int disabled_pos = -1 ;

    public SeasonMiddlewareRecyclerAdapter(Context context, List<SeasonMiddlewareModel> datas, Function3<SeasonMiddlewareModel, Integer, Boolean, Unit> clickListenerFunction){
        this.datas = datas ;
        this.context = context ;
        this.clickListenerFunction = clickListenerFunction ;
    }

    @Override
    public VodStalkerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VodStalkerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season_new, parent, false));
    }

    @Override
    public void onBindViewHolder(VodStalkerHolder holder, int position) {
        SeasonMiddlewareModel model = datas.get(position);
        holder.txt_name.setText(model.getName());
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            setBackgroundColor(holder, position, hasFocus);
        });
        // Repaints from the current focus, because a recycled view keeps the last row's colours. A
        // view that is already focused also fires the callback during the bind.
        setBackgroundColor(holder, position, holder.itemView.isFocused());

        holder.itemView.setOnClickListener(view -> {
            // The selection moves first, so both affected rows are queued for redraw before the
            // callback runs.
            setSelectedItem(position);
            clickListenerFunction.invoke(datas.get(position), position, true);

        });
    }

    /**
     * Paints in layers that override in order. First comes the focus look: a white background with
     * black text, or a transparent background with text_color. Then the selected row gets yellow
     * text, and finally the disabled row gets a fixed opaque background while is_disable holds.
     * Focus also resets the disabled mark and reports the model with false.
     */
    private void setBackgroundColor(VodStalkerHolder holder, int position, boolean hasFocus) {

        if (hasFocus) {
            SeasonMiddlewareModel model = datas.get(position);
            is_disable = false;
            disabled_pos = -1;
            clickListenerFunction.invoke(model, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.txt_name.setTextColor(Color.parseColor("#000000"));


        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.txt_name.setTextColor(this.context.getResources().getColor(R.color.text_color));
        }
        if (position == selected_pos) {
            holder.txt_name.setTextColor(this.context.getResources().getColor(R.color.yellow));
        }

        if (position == disabled_pos) {
            if (is_disable) {
                holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own list reference, not a copy, so changes made through it affect what
     * is shown.
     */
    public List<SeasonMiddlewareModel> getData() {
        return datas;
    }

    public void setMovieData(List<SeasonMiddlewareModel> datas, String image_url, boolean isLoadMore) {
        this.image_url = image_url;
        setChannels(datas, isLoadMore);

    }
    /**
     * With isLoadMore, new items are appended to the current list, for example 20 rows plus 10
     * gives 30. Otherwise the list is replaced by a fresh copy, so later changes to the argument
     * do not reach the adapter. Either way, every row is redrawn.
     */
    private void setChannels(List<SeasonMiddlewareModel> channels, boolean isLoadMore){
        if(isLoadMore) {
            List<SeasonMiddlewareModel> datas_copy = new ArrayList<>(channels);
            datas.addAll(datas_copy);
        }else {
            datas = new ArrayList<>(channels);
        }
        notifyDataSetChanged();
    }

    public class VodStalkerHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public VodStalkerHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Only pos is redrawn, so any row marked earlier keeps its look until it rebinds.
     */
    public void setFocusDisable(int pos, boolean disable) {
        this.disabled_pos = pos;
        this.is_disable = disable;

        notifyItemChanged(pos);
    }
    /**
     * Redraws both the old and the new row; -1 as the old value means there is no earlier row to
     * redraw.
     */
    public void setSelectedItem(int pos) {
        int preSelectedPos = selected_pos ;
        selected_pos = pos ;
        if (preSelectedPos != -1) {
            notifyItemChanged(preSelectedPos);
        }
        notifyItemChanged(selected_pos);
    }
}
