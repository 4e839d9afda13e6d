/*
 * A single-choice language list: the row at new_pos shows a check icon and the others hide it. A
 * click reports the position to the callback, then moves the check from the previous row to the
 * clicked one by rebinding both. The starting selection comes from the constructor, and a value
 * outside the list shows no check. Focus swaps the row's text colour and background.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder> {
    Function1<Integer, Unit> clickFunctionListener;

    List<String> language_data;

    /**
     * Only old_pos is initialised to -1 here; new_pos is assigned in the constructor.
     */
    int new_pos, old_pos = -1;

    public LanguageRecyclerAdapter(List<String> data, int new_pos, Function1<Integer, Unit> listener) {
        this.language_data = data;
        this.clickFunctionListener = listener;
        this.new_pos = new_pos;
    }

    @Override
    public int getItemCount() {
        return language_data.size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.txt_language.setText(language_data.get(position));
        // Visibility is set on every bind, so rows that RecyclerView recycles never keep a stale
        // check.
        if(new_pos == position)
            holder.image_check.setVisibility(View.VISIBLE);
        else
            holder.image_check.setVisibility(View.GONE);

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                holder.txt_language.setTextColor(Color.parseColor("#000000"));
                holder.itemView.setBackgroundResource(R.drawable.round_blue_bg_25);
            }else {
                holder.txt_language.setTextColor(Color.parseColor("#999999"));
                holder.itemView.setBackgroundResource(R.drawable.round_gray_20);
            }
        });

        holder.itemView.setOnClickListener(view -> {

            // The callback runs before the selection moves, so it fires even when the clicked row
            // is already selected.
            clickFunctionListener.invoke(position);
            old_pos = new_pos;
            new_pos = position;
            // Trace: new_pos is 1 and row 3 is clicked, so old_pos becomes 1, new_pos becomes 3,
            // row 1 rebinds without the check and row 3 with it. Clicking the already selected row
            // notifies that same row twice.
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });

    }

    public LanguageRecyclerAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {

        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView txt_language;

        ImageView image_check;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            txt_language = itemView.findViewById(R.id.txt_language);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
