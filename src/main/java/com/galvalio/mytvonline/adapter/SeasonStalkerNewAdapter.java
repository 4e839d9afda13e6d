/*
 * Shows season names in a focusable list, with one selected row in yellow and one row that can be
 * marked disabled, both held in fields read on every rebind. Focus reports the season to the
 * three-argument callback with false. A click first moves the selection and then reports it with
 * true. Any row gaining focus clears the disabled mark, while setFocusDisable and setSelectedItem
 * redraw only the rows they affect.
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
import com.galvalio.mytvonline.models.SeasonStalker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonStalkerNewAdapter extends RecyclerView.Adapter<SeasonStalkerNewAdapter.SeasonViewHolder> {
    Context context ;
    List<SeasonStalker> seasonList;
    Function3<SeasonStalker, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * -1 means no season is selected, so no row starts yellow.
     */
    int selected_pos = -1 ;
    boolean is_disable = false;
    /**
     * -1 matches no row; it only has an effect while is_disable is true.
     */
    int disabled_pos = -1 ;

    public SeasonStalkerNewAdapter(Context context, List<SeasonStalker> seasonList, Function3<SeasonStalker, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener ;
        this.seasonList = seasonList;



    }

    @Override
    public SeasonStalkerNewAdapter.SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season_new, parent, false));
    }

    @Override
    public void onBindViewHolder(SeasonViewHolder holder, int position) {

        holder.txt_season.setText(seasonList.get(position).getName());
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            setBackgroundColor(holder, position, hasFocus);
        });
        // Paints from the view's current focus at bind time, because a recycled view keeps the
        // previous row's colours; an already focused view also triggers the callback here.
        setBackgroundColor(holder, position, holder.itemView.isFocused());

        holder.itemView.setOnClickListener(view -> {
            // The selection is updated before the callback so both changed rows are queued for
            // redraw first.
            setSelectedItem(position);
            clickFunctionListener.invoke(seasonList.get(position), position, true);

        });
    }

    /**
     * Layered painting: the focus look comes first, then yellow text for the selected row
     * overrides it, then the disabled row's fixed background overrides that. Example: row 1
     * focused and selected shows a white background with yellow text. Focus also clears the
     * disabled mark without redrawing the row that had it.
     */
    private void setBackgroundColor(SeasonViewHolder holder, int position, boolean hasFocus) {

        if (hasFocus) {
            SeasonStalker season = seasonList.get(position);
            is_disable = false;
            disabled_pos = -1;
            clickFunctionListener.invoke(season, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.txt_season.setTextColor(Color.parseColor("#000000"));


        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.txt_season.setTextColor(this.context.getResources().getColor(R.color.text_color));
        }
        if (position == selected_pos) {
            holder.txt_season.setTextColor(this.context.getResources().getColor(R.color.yellow));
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
        return seasonList == null ? 0 : seasonList.size();
    }
    /**
     * Redraws only pos; a previously disabled row is not refreshed.
     */
    public void setFocusDisable(int pos, boolean disable) {
        this.disabled_pos = pos;
        this.is_disable = disable;

        notifyItemChanged(pos);
    }
    /**
     * Example: selection 2 then setSelectedItem(4) rebinds rows 2 and 4; with no earlier selection
     * (-1), only the new row is redrawn.
     */
    public void setSelectedItem(int pos) {
        int preSelectedPos = selected_pos ;
        selected_pos = pos ;
        if (preSelectedPos != -1) {
            notifyItemChanged(preSelectedPos);
        }
        notifyItemChanged(selected_pos);
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {
        TextView txt_season;

        public SeasonViewHolder(View itemView) {
            super(itemView);
            // The holder reads the txt_name view of the shared season layout into txt_season.
            txt_season = itemView.findViewById(R.id.txt_name);
        }
    }

}
