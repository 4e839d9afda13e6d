/*
 * Shows a fixed array of portal names as focusable rows that swap between a raised and a plain
 * background on focus, and reports a clicked row's index to a one-argument callback.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddPortalRecyclerAdapter extends RecyclerView.Adapter<AddPortalRecyclerAdapter.AddPortalRecycleHolder> {


    Context context;
    Function1<Integer, Unit> clickListenerFunction;
    /**
     * Row count and labels come straight from this array, which is held by reference, so changes
     * to its entries appear on the next bind.
     */
    String add_portals[];

        public AddPortalRecyclerAdapter(String add_portal[], Context context, Function1<Integer, Unit> clickListenerFunction) {
        this.context = context;
        this.add_portals=add_portal;
        this.clickListenerFunction=clickListenerFunction;
    }

    @Override
    public AddPortalRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portal_item_add_new, parent, false);
        return new AddPortalRecycleHolder(v);
    }

    public void onBindViewHolder(final AddPortalRecycleHolder holder, final int position) {
        holder.txt_name.setText(add_portals[position]);
        // Gaining focus switches to portal_bg_up with black text, and losing it restores portal_bg
        // with gray text. Nothing is styled at bind time, so a row keeps its layout's look until
        // its focus first changes.
        holder.itemView.setOnFocusChangeListener((v, isFocused) -> {
            if (isFocused) {
                holder.itemView.setBackgroundResource(R.drawable.portal_bg_up);
                holder.txt_name.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.portal_bg);
                holder.txt_name.setTextColor(Color.parseColor("#999999"));
            }
        });
        // Each row sends its own position, the index of its entry in add_portals.
        holder.itemView.setOnClickListener(v-> clickListenerFunction.invoke(position));
    }


    @Override
    public int getItemCount() {
         // One row per array entry.
         return add_portals.length;
    }

    class AddPortalRecycleHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;

        public AddPortalRecycleHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
