/*
 * Lists category names as focusable rows and reports each focus, click and long click to one
 * callback, whose two trailing flags tell the cases apart: (false, false) for focus, (true, false)
 * for click and (false, true) for long click. A click makes its row the selected, disabled row
 * through selected_pos and is_disable. setBackgroundColor reads both on every bind and focus
 * change, and paints that row with the disabled background and yellow text. Focus on any row
 * clears is_disable. Only the first row shows the add icon.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class AddCategoryRecyclerAdapter extends RecyclerView.Adapter<AddCategoryRecyclerAdapter.CategoryHolder> {

    Context context;
    List<String> categoryModels;
    Function4<String, Integer, Boolean, Boolean, Unit> clickListenerFunction; // 4 arguments.
    boolean is_live;

    /**
     * Index of the selected row, or -1 for none; together with is_disable it decides which row
     * gets the disabled look.
     */
    int selected_pos = -1;
    boolean is_disable = false;

    public AddCategoryRecyclerAdapter(Context context, List<String> categoryModels, boolean is_live, Function4<String, Integer, Boolean, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.clickListenerFunction = clickListenerFunction;
        this.is_live = is_live;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final AddCategoryRecyclerAdapter.CategoryHolder holder, final int position) {
        final String data = categoryModels.get(position);
        holder.category_name.setText(data);
        // The listeners capture position at bind time, so they report the index the row had when
        // it was last bound.
        holder.itemView.setOnFocusChangeListener((v, isFocused) -> {
            if (isFocused) {
                is_disable = false;
                clickListenerFunction.invoke(data, position, false, false);
            }
            setBackgroundColor(holder, position, isFocused);
        });
        // Styles the row for its current focus at bind time.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
        // A click sets is_disable through setSelectedItem as well, which rebinds both the old and
        // the new selected rows before the callback hears of the click.
        holder.itemView.setOnClickListener(v -> {
            is_disable = true;
            setSelectedItem(position, true);
            clickListenerFunction.invoke(data, position, true, false);
        });
        // Returning true consumes the long press, so the click listener does not also fire for it.
        holder.itemView.setOnLongClickListener(v -> {
            clickListenerFunction.invoke(data, position, false, true);
            return true;
        });
    }

    /**
     * Focused rows get the white background with black text and icon tint; others get a fully
     * transparent background (alpha 00) and the theme text color. The selected-and-disabled check
     * runs afterwards and overrides both. For example, with selected_pos 3 and is_disable true,
     * row 3 stays yellow on the disabled background even while it has focus.
     */
    private void setBackgroundColor(final CategoryHolder holder, final int position, boolean gainFocus) {
        if (gainFocus) {
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.category_name.setTextColor(Color.parseColor("#000000"));
            holder.image_add.setColorFilter(Color.parseColor("#000000"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.category_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.image_add.setColorFilter(context.getResources().getColor(R.color.text_color));
        }

        if (position == selected_pos && is_disable) {
            holder.category_name.setTextColor(context.getResources().getColor(R.color.color_yellow));
            holder.itemView.setBackgroundResource(R.drawable.round_disable_bg);
        }

        // Visibility is set on every call because holders are reused for other positions; only row
        // 0 shows image_add.
        if (position == 0)
            holder.image_add.setVisibility(View.VISIBLE);
        else
            holder.image_add.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the index rather than the category text.
        return position;
    }

    /**
     * Replaces the list and the selection without copying newData, and redraws every row.
     */
    public void setData(List<String> newData, int selected_pos) {
        categoryModels = newData;
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int newPos, boolean is_disable) {
        int oldpos = selected_pos;
        selected_pos = newPos;
        this.is_disable = is_disable;
        // -1 means there was no earlier selection, so there is no old row to redraw.
        // A payload rebinds the same holders, so a focused row keeps its focus and is not
        // reported as gaining it again.
        if (oldpos != -1)
            notifyItemChanged(oldpos, is_disable);
        notifyItemChanged(selected_pos, is_disable);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        TextView category_name;
        ImageView image_add;

        public CategoryHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.txt_category_name);
            image_add = itemView.findViewById(R.id.image_add);
        }
    }
}
