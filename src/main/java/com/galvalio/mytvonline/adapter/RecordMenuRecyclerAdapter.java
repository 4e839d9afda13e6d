/*
 * Shows a list of text menu entries and paints each row according to focus, selection and a
 * disabled mark. Binding gives every row a focus listener and a click listener. Both report to the
 * caller's three-argument callback, with false for focus and true for a click, and a click also
 * moves the selection. The fields selected_pos, disabled_pos and is_disable are shared by all rows
 * and read again on every rebind. Callers change them through setMenuList, setFocusDisable and
 * setSelected, each of which requests a redraw. Any row gaining focus clears the disabled mark.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class RecordMenuRecyclerAdapter extends RecyclerView.Adapter<RecordMenuRecyclerAdapter.MenuHolder> {
    Context context ;
    List<String> menu_list ;
    Function3<String, Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Starts at 0, so the first row is drawn yellow before any click; setSelected treats -1 as "no
     * previous row".
     */
    int selected_pos = 0 ;
    boolean is_disable = false;
    /**
     * -1 matches no row; it only has an effect together with is_disable being true.
     */
    int disabled_pos = -1 ;

    public RecordMenuRecyclerAdapter(Context context, List<String> menu_list, Function3<String, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context ;
        this.menu_list = menu_list ;
        this.clickFunctionListener = clickFunctionListener ;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, final int position) {

        // The icon is hidden for every entry, so only the text is shown.
        holder.image_menu.setVisibility(View.GONE);
        holder.txt_menu.setText(menu_list.get(position));

        // The lambda captures the position from this bind; when the view is recycled, the next
        // bind replaces the listener with one for the new position.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

            setBackgroundColor(holder, position, hasFocus);
        });
        // Repaints now from the view's current focus, because a recycled view keeps the colours of
        // its last row. If the view is already focused, this also fires the callback with false
        // during the bind.
        setBackgroundColor(holder, position, holder.itemView.isFocused());

        holder.itemView.setOnClickListener(v -> {
            // The callback runs before setSelected, and the true flag marks this as a click rather
            // than a focus event.
            clickFunctionListener.invoke(menu_list.get(position), position, true);
            setSelected(position);

        });

    }
    /**
     * Paints in three layers, and each later layer overrides the earlier ones. Focus sets a white
     * background with black text, no focus sets a transparent background with text_color. The
     * selected row then gets yellow text, even while focused. Finally, the disabled row gets
     * round_date_bg only while is_disable is true. Example: row 2 focused and selected gives a
     * white background with yellow text.
     */
    private void setBackgroundColor(MenuHolder holder, int position, boolean hasFocus) {

        if(hasFocus){
            // Focus on any row clears the mark, but only this row is redrawn; the previously
            // disabled row keeps its look until it rebinds.
            is_disable = false ;
            disabled_pos = -1 ;
            clickFunctionListener.invoke(menu_list.get(position), position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            holder.txt_menu.setTextColor(Color.parseColor("#000000"));

        }else {
            // Alpha 00 makes the background fully transparent.
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            holder.txt_menu.setTextColor(this.context.getResources().getColor(R.color.text_color));
        }

        if (position == selected_pos) {

            holder.txt_menu.setTextColor(this.context.getResources().getColor(R.color.yellow));
        }

        if (position == disabled_pos ) {
            if (is_disable) {
                holder.itemView.setBackgroundResource(R.drawable.round_date_bg);
            }
        }
    }


    @Override
    public int getItemCount() {
        return menu_list.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public class MenuHolder extends RecyclerView.ViewHolder {
        ImageView image_menu ;
        TextView txt_menu ;
        ConstraintLayout menu_lay ;

        public MenuHolder(View itemView) {
            super(itemView);
            image_menu = itemView.findViewById(R.id.image_menu);
            txt_menu = itemView.findViewById(R.id.txt_menu);
            menu_lay = itemView.findViewById(R.id.menu_lay);


        }
    }
    /**
     * Replaces both the list and the selection and redraws every row; a selectedPos outside the
     * list simply colours no row yellow.
     */
    public void setMenuList(List<String> menu_list, int selectedPos){
        this.menu_list = menu_list ;
        this.selected_pos = selectedPos ;
        notifyDataSetChanged();
    }
    /**
     * Only pos is redrawn, so a row disabled earlier at another position keeps its disabled look
     * until it rebinds.
     */
    public void setFocusDisable(int pos, boolean disable){
        this.disabled_pos = pos ;
        this.is_disable = disable ;

        notifyItemChanged(pos);
    }
    /**
     * Redraws the old and the new row. Example: selection 3 then setSelected(5) rebinds rows 3 and
     * 5; if pos equals the old value, the same row is notified twice.
     */
    public void setSelected(int pos){
        int preSelectedPos = selected_pos ;
        selected_pos = pos ;
        if(preSelectedPos != -1) {
            notifyItemChanged(preSelectedPos);
        }
        notifyItemChanged(selected_pos);

    }
}
