/*
 * A RecyclerView adapter that lists EPG dates, one row per EPGDateModel, showing the weekday and
 * the short date. Moving focus onto a row reports it to the listener with false, and a click
 * reports it with true and also makes it the selected row, whose date text turns yellow. Two
 * pieces of shared state decide extra styling: selected_pos, and the disabled_pos/is_disable pair
 * set by setFocusDisable, which paints one row dark grey. Every styling path goes through
 * setBackgroundColor, which runs both from the focus listener and on each bind.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.EPGDateModel;
import com.galvalio.mytvonline.utils.Function;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class StalkerDateRecyclerAdapter extends RecyclerView.Adapter<StalkerDateRecyclerAdapter.DateHolder> {
    Context context;
    List<EPGDateModel> catchupModelList;
    /**
     * Together with is_disable this marks one row to paint dark grey, and -1 means no row. It is
     * set by setFocusDisable and cleared when any row gains focus.
     */
    int disabled_pos = -1;
    boolean is_disable = false;
    /**
     * This is the clicked date, whose date text is drawn yellow. A value of -1 means nothing is
     * selected.
     */
    int selected_pos = -1;

    /**
     * It receives the model, its position, and true for a click or false for a focus gain.
     */
    Function3<EPGDateModel, Integer, Boolean, Unit> clickFunctionListener;

    public StalkerDateRecyclerAdapter(Context context, List<EPGDateModel> catchupModelList, Function3<EPGDateModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.catchupModelList = catchupModelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    /**
     * The base focus style is applied first and the selected and disabled overrides come after it,
     * so they win. For example, a focused selected row keeps the white drawable but its date text
     * is yellow.
     */
    private void setBackgroundColor(@NonNull DateHolder holder, int position, boolean hasFocus) {
        EPGDateModel model = catchupModelList.get(position);
        if (hasFocus) {
            // Because gaining focus clears the mark before the check at the end, a focused row is
            // never painted grey.
            is_disable = false;
            disabled_pos = -1;
            clickFunctionListener.invoke(model, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.txt_week.setTextColor(Color.parseColor("#000000"));
            holder.txt_date.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.txt_week.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.txt_date.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (position == selected_pos) {
            holder.txt_date.setTextColor(context.getResources().getColor(R.color.yellow));
        }
        if (position == disabled_pos && is_disable) {
            // The dark grey replaces the white focus drawable.
            holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
        }
    }

    @Override
    public int getItemCount() {
        return catchupModelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        // This is the position at bind time, which the listeners capture. Rows must be rebound
        // after the list changes so that the captured value stays correct.
        int current_position = position;
        EPGDateModel model = catchupModelList.get(position);
        // Both texts are built from getF_mysql using the input pattern yyyy-MM-dd, one with output
        // pattern EEEE and one with MMM d.
        holder.txt_week.setText(Function.formateDateFromstring("yyyy-MM-dd", "EEEE", model.getF_mysql()));
        holder.txt_date.setText(Function.formateDateFromstring("yyyy-MM-dd", "MMM d", model.getF_mysql()));

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, current_position, hasFocus));
        holder.itemView.setOnClickListener(v -> {
            // The old and new selected rows are both rebound so the yellow text moves. Before the
            // first click temp is -1, so no old row is redrawn.
            int temp = selected_pos;
            selected_pos = current_position;
            if (temp != -1) notifyItemChanged(temp);
            notifyItemChanged(selected_pos);
            clickFunctionListener.invoke(model, current_position, true);
        });
        // A recycled view that is already focused gets no focus-change event, so the styling is
        // applied here directly.
        setBackgroundColor(holder, current_position, holder.itemView.isFocused());
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false));
    }

    /**
     * The list and the selected position are replaced together, and every row is rebound so the
     * captured positions match the new list.
     */
    public void setCatchUpModels(List<EPGDateModel> catchupModels, int pos){
        catchupModelList = catchupModels;
        selected_pos = pos;
        notifyDataSetChanged();
    }

    /**
     * Only pos is rebound. A row marked earlier at another position keeps its grey until it is
     * redrawn.
     */
    public void setFocusDisable(int pos, boolean disable){
        disabled_pos = pos;
        is_disable = disable;
        notifyItemChanged(disabled_pos);
    }

    public class DateHolder extends RecyclerView.ViewHolder {
        TextView txt_week, txt_date;

        public DateHolder(View view) {
            super(view);
            txt_week = view.findViewById(R.id.txt_week);
            txt_date = view.findViewById(R.id.txt_date);
        }
    }
}
