/*
 * A RecyclerView adapter that lists VOD categories and styles only the category name text, not the
 * whole row. Fixed positions get a spacer or a divider line above the name. Focus reports a
 * category to the listener with false and turns the name white with black text. A click makes the
 * category the selected one, with yellow text, and reports it with true. setData replaces the list
 * and the selection together, and setSelectedItem moves the selection by rebinding the old and new
 * rows.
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
import com.galvalio.mytvonline.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodCategoryRecyclerAdapter extends RecyclerView.Adapter<VodCategoryRecyclerAdapter.CategoryHolder> {
    Context context;
    List<CategoryModel> categoryModels;
    Function3<CategoryModel, Integer, Boolean, Unit> clickListenerFunction;
    boolean is_live;
    /**
     * This is the position whose name is drawn yellow, and -1 means no selection.
     */
    int selected_pos = -1;

    public VodCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModels, boolean is_live, Function3<CategoryModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.clickListenerFunction = clickListenerFunction;
        this.is_live = is_live;
    }

    /**
     * The selected row's yellow is applied last, so it overrides both the black focused colour and
     * the default text colour.
     */
    private void setBackgroundColor(@NonNull CategoryHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            CategoryModel model = categoryModels.get(position);
            // The listener is told with false each time the row gains focus, including the direct
            // call made during bind when the view is already focused.
            clickListenerFunction.invoke(model, position, false);
            holder.category_name.setBackgroundResource(R.drawable.round_white_bg);
            holder.category_name.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.category_name.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.category_name.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        if (position == selected_pos) {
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

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        CategoryModel model = categoryModels.get(position);
        // Rows 0 and 3 show a spacer, row 2 shows a divider, and all others show neither. Every
        // branch sets both views so recycled rows do not keep stale visibility.
        if (position == 0 || position == 3) {
            holder.space_view.setVisibility(View.VISIBLE);
            holder.divider_line.setVisibility(View.GONE);
        } else if (position == 2){
            holder.divider_line.setVisibility(View.VISIBLE);
            holder.space_view.setVisibility(View.GONE);
        } else {
            holder.space_view.setVisibility(View.GONE);
            holder.divider_line.setVisibility(View.GONE);
        }
        holder.category_name.setText(model.getName());
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, position, hasFocus));
        // An already-focused recycled view gets no focus-change event, so the style is applied on
        // bind.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
        holder.itemView.setOnClickListener(v -> {
            // The selection is updated and the rows redrawn before the listener runs.
            setSelectedItem(position);
            clickListenerFunction.invoke(model, position, true);
        });
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_new_category, parent, false));
    }

    public void setData(List<CategoryModel> models, int selected_pos) {
        categoryModels = models;
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

    /**
     * For example, moving from 2 to 5 rebinds row 2, which loses its yellow, and row 5. When temp
     * is -1 no old row is rebound.
     */
    public void setSelectedItem(int pos) {
        int temp = selected_pos;
        selected_pos = pos;
        if (temp != -1) notifyItemChanged(temp);
        notifyItemChanged(selected_pos);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView category_name;
        View space_view, divider_line;

        public CategoryHolder(View view) {
            super(view);
            category_name = view.findViewById(R.id.txt_category_name);
            space_view = view.findViewById(R.id.space_view);
            divider_line = view.findViewById(R.id.divider_line);
        }
    }
}
