/*
 * Shows a list of SideMenu names as focusable rows and sends each click to a three-argument
 * callback with the item, its position and true. A focus listener swaps the row text between black
 * and text_color. Binding the row at selected_pos requests focus, and selected_pos stays 0 because
 * nothing here assigns it, so the first row grabs focus when it is bound.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.SideMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class FragmentSelectAdapter extends RecyclerView.Adapter<FragmentSelectAdapter.CategoryListViewHolder>{

    Context context;
    Function3<SideMenu, Integer, Boolean, Unit> clickeListenerFunction;
    private List<SideMenu> datas;
    private int selected_pos = 0;

    public FragmentSelectAdapter(Context context, final List<SideMenu> data, Function3<SideMenu, Integer, Boolean, Unit> listener) {
        this.context = context;
        this.datas = data;
        this.clickeListenerFunction = listener;
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions, so an id follows the index and not the SideMenu object at
        // that index.
        return position;
    }

    @Override
    public void onBindViewHolder(final CategoryListViewHolder holder, int position) {
        holder.txt_name.setText(datas.get(position).getName());
        // The lambda captures the position passed to this bind. A click reports the index the row
        // had when it was last bound, and the flag is always true for clicks.
        holder.itemView.setOnClickListener(view -> clickeListenerFunction.invoke(datas.get(position), position, true));
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus)
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.black));
            else
                holder.txt_name.setTextColor(context.getResources().getColor(R.color.text_color));
        });
        // This check runs on every bind, so each rebind of row 0, such as after a scroll or a data
        // notification, pulls focus back to it.
        if(selected_pos == position)
            holder.itemView.requestFocus();
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false));
    }

    class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;
        private RelativeLayout main_lay;
        public CategoryListViewHolder(View view) {
            super(view);
            main_lay = view.findViewById(R.id.main_lay);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }
}
