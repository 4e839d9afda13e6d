/*
 * Lists categories as focusable rows and reports focus (flag false) and click (flag true) to one
 * callback with the category and its index. is_live picks the row layout and decides whether
 * clicks move the selection. Only when is_live is false does a click make its row the selected
 * one, whose text stays yellow whether or not it has focus.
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
import com.galvalio.mytvonline.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public  class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryHolder> {

    Context context;
    List<CategoryModel> categoryModels;
    Function3<CategoryModel, Integer, Boolean, Unit> clickListenerFunction; // 3 arguments.
    boolean is_live;

    int selected_pos = -1;

    public CategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModels, boolean is_live, Function3<CategoryModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.clickListenerFunction = clickListenerFunction;
        this.is_live = is_live;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // is_live picks the layout for every holder; viewType is not consulted.
        if(is_live)
            return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        else
            return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        final CategoryModel data = categoryModels.get(position);
        holder.category_name.setText(data.getName());
        holder.itemView.setOnFocusChangeListener((v, isFocused) -> {
            setBackgroundColor(holder, position, isFocused);
        });
        // The focus callback fires inside setBackgroundColor, so binding a row that already has
        // focus reports that focus again.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
        holder.itemView.setOnClickListener(v-> {
            if(!is_live) {
                setSelectedItem(position);
            }
            clickListenerFunction.invoke(data, position, true);
        });
    }

    /**
     * Focused rows get the white background, black text and a selected name; unfocused ones get a
     * fully transparent background and the theme text color. The yellow for selected_pos is
     * applied last and overrides either.
     */
    private void setBackgroundColor(final CategoryHolder holder, final int position, boolean gainFocus) {
        if (gainFocus) {
            // Uses the position captured at bind, which must still lie within the current list.
            CategoryModel data = categoryModels.get(position);
            clickListenerFunction.invoke(data, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.category_name.setTextColor(Color.parseColor("#000000"));
            holder.category_name.setSelected(true);
        } else {
            holder.category_name.setSelected(false);

            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.category_name.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        if(position == selected_pos) {
                holder.category_name.setTextColor(context.getResources().getColor(R.color.yellow));
        }
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and the selection without copying newData and redraws every row; pass -1
     * for no selection.
     */
    public void setData(List<CategoryModel> newData, int selected_pos) {
        this.categoryModels = newData;
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the old and new selected rows so only the new one shows yellow; for example, moving
     * from 2 to 5 redraws rows 2 and 5. An old value of -1 means there is no row to clear.
     */
    public void setSelectedItem(int newPos) {
        int oldpos = selected_pos;
        selected_pos = newPos;
        if(oldpos != -1)
            notifyItemChanged(oldpos);
        notifyItemChanged(selected_pos);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        TextView category_name;

        public CategoryHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.txt_category_name);
        }
    }
}
