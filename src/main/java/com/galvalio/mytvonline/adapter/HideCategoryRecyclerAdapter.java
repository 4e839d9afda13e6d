/*
 * Renders one row per category name with an on/off icon taken from the parallel boolean array. A
 * click flips that array entry in place, rebinds the row and then reports the index and its new
 * state to the callback. The caller's array is the one being changed, so it reflects every toggle.
 * Focus swaps the text colour and background drawable of the row.
 */
package com.galvalio.mytvonline.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class HideCategoryRecyclerAdapter extends RecyclerView.Adapter<HideCategoryRecyclerAdapter.CategoryViewHolder> {
    Function2<Integer, Boolean, Unit> clickFunctionListener;

    String[] category_data;
    boolean[] checks;

    public HideCategoryRecyclerAdapter(String[] data, boolean[] bchecks, Function2<Integer, Boolean, Unit> listener) {
        this.category_data = data;
        this.clickFunctionListener = listener;
        this.checks = bchecks;
    }

    @Override
    public int getItemCount() {
        // The count comes only from the names, so checks must have at least as many entries, or
        // binding the last rows throws ArrayIndexOutOfBoundsException.
        return category_data.length;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.txt_category.setText(category_data[position]);
        // The icon is set on every bind, so after toggleChecked triggers a rebind the row shows
        // the updated state.
        if(checks[position])
            holder.image_check.setImageResource(R.drawable.icon_on);
        else
            holder.image_check.setImageResource(R.drawable.icon_off);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                holder.txt_category.setTextColor(Color.parseColor("#000000"));
                holder.itemView.setBackgroundResource(R.drawable.round_blue_bg_25);
            }else {
                holder.txt_category.setTextColor(Color.parseColor("#999999"));
                holder.itemView.setBackgroundResource(R.drawable.round_gray_20);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            // Toggling first means the callback gets the new value. For example, checks[2] is
            // false, a click on row 2 sets it to true, and the callback receives (2, true).
            toggleChecked(position);
            clickFunctionListener.invoke(position, checks[position]);
        });

    }

    public HideCategoryRecyclerAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {

        return new HideCategoryRecyclerAdapter.CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView txt_category;
        ImageView image_check;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            txt_category = itemView.findViewById(R.id.txt_category);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }

    /**
     * Public, so a caller can flip a row without a click. notifyItemChanged schedules the rebind
     * that redraws the icon, but it does not call the callback.
     */
    public void toggleChecked(int position) {
       checks[position]= !checks[position];
       notifyItemChanged(position);
    }
}
