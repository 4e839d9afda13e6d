/*
 * Lists categories so that focus previews and a click selects. When a row gains focus it calls the
 * callback with false and tints its background. A click moves the check mark to that row and then
 * calls the callback with true. new_pos starts at 0, so the first category is checked before any
 * click. Item ids equal positions.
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
import com.galvalio.mytvonline.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ManualCategoryRecyclerAdapter extends RecyclerView.Adapter<ManualCategoryRecyclerAdapter.ManualCategoryHolder> {
    Context context;
    /**
     * old_pos holds the previous selection only so that row can be rebound to hide its check.
     */
    int old_pos = -1;
    int new_pos = 0;
    List<CategoryModel> categoryModels;
    Function3<CategoryModel, Integer, Boolean, Unit> clickListenerFunction;
    public ManualCategoryRecyclerAdapter(Context context, final List<CategoryModel> categoryModels, Function3<CategoryModel, Integer, Boolean, Unit> listener) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.clickListenerFunction = listener;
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
    public void onBindViewHolder(ManualCategoryHolder holder, int position) {
        CategoryModel model = categoryModels.get(position);
        holder.category_name.setText(model.getName());
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                // This fires on every focus gain, including D-pad moves through the list, so the
                // callback receives many false calls for one true call from a click.
                clickListenerFunction.invoke(model, position, false);
                // Focus loss resets the background to the transparent colour below; the check icon
                // is unaffected by focus.
                holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
            }
            else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Trace: new_pos is 0 and row 4 is clicked, so old_pos becomes 0, new_pos becomes 4,
            // rows 0 and 4 are rebound, and only then does the callback receive (model, 4, true).
            old_pos = new_pos;
            new_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
            clickListenerFunction.invoke(model, position, true);
        });
        // The check is decided at bind time from new_pos, which is why the click handler must
        // notify both affected rows.
        if (new_pos == position)
            holder.image_check.setVisibility(View.VISIBLE);
        else
            holder.image_check.setVisibility(View.GONE);
    }

    @Override
    public ManualCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManualCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual_category, parent, false));
    }

    public class ManualCategoryHolder extends RecyclerView.ViewHolder {
        TextView category_name;
        ImageView image_check;

        public ManualCategoryHolder(View itemView) {
            super(itemView);

            category_name = itemView.findViewById(R.id.txt_category_name);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
