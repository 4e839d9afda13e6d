/*
 * Shows settings entries, each with an icon, a title and an optional subtitle, and highlights the
 * focused row by inverting its colours. Focus and click both go to one three-argument callback,
 * with false for focus and true for a click. The adapter keeps no selection or disabled state, so
 * a row's look changes only when its focus changes. setSettingData replaces the list and redraws
 * all rows.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.SettingMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {
    Context context ;
    List<SettingMenu> menu_list ;
    Function3<SettingMenu, Integer, Boolean, Unit> clickFunctionListener;

    public SettingRecyclerAdapter(Context context, List<SettingMenu> menu_list, Function3<SettingMenu, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context ;
        this.menu_list = menu_list ;
        this.clickFunctionListener = clickFunctionListener ;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {

        holder.image_menu.setImageResource(menu_list.get(position).getImage());
        holder.txt_menu.setText(menu_list.get(position).getName());
        // The sub name must not be null; an empty string hides the subtitle line, and any other
        // text shows it.
        if (menu_list.get(position).getSub_name().isEmpty()) {
            holder.txt_sub.setVisibility(View.GONE);
        } else {
            holder.txt_sub.setVisibility(View.VISIBLE);
            holder.txt_sub.setText(menu_list.get(position).getSub_name());
        }
        // Both spacers and the divider are hidden for every entry.
        holder.space_view2.setVisibility(View.GONE);
        holder.space_view1.setVisibility(View.GONE);
        holder.line_view.setVisibility(View.GONE);
        // Colours change only on focus events; unlike binding text, no paint happens at bind time,
        // so a recycled view keeps the look it last had until its focus changes.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            if(hasFocus){
                clickFunctionListener.invoke(menu_list.get(position), position, false);
                holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
                holder.txt_menu.setTextColor(Color.parseColor("#000000"));
                // The colour filter tints the icon so it matches the black text on the white
                // focused background.
                holder.image_menu.setColorFilter(Color.parseColor("#000000"));
            }else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.txt_menu.setTextColor(this.context.getResources().getColor(R.color.text_color));
                holder.image_menu.setColorFilter(this.context.getResources().getColor(R.color.text_color));
            }
        });

        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(menu_list.get(position), position, true));

    }

    @Override
    public int getItemCount() {
        // No null check here, so menu_list must never be null.
        return menu_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SettingHolder extends RecyclerView.ViewHolder {
        ImageView image_menu ;
        TextView txt_menu ;
        ConstraintLayout menu_lay ;
        TextView txt_sub;
        View space_view1, space_view2, line_view ;

        public SettingHolder(View itemView) {
            super(itemView);
            image_menu = itemView.findViewById(R.id.image_menu);
            txt_menu = itemView.findViewById(R.id.txt_menu);
            menu_lay = itemView.findViewById(R.id.menu_lay);

            space_view1 = itemView.findViewById(R.id.space_view1);
            space_view2 = itemView.findViewById(R.id.space_view2);
            line_view = itemView.findViewById(R.id.line_view);
            txt_sub = itemView.findViewById(R.id.txt_sub);


        }
    }
    /**
     * Stores the caller's list reference and redraws every row.
     */
    public void setSettingData(List<SettingMenu> menu_list) {
        this.menu_list = menu_list;
        notifyDataSetChanged();
    }

}
