/*
 * Shows GenreModel titles as rows inflated from item_title and forwards each click to the callback
 * as (model, position, true). A title of "*" is displayed as "All", not "ALL" as in
 * FragmentSelectGenreAdapter. A null list gives zero rows.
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
import com.galvalio.mytvonline.models.GenreModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder>{

    Context context;
    Function3<GenreModel, Integer, Boolean, Unit> clickeListenerFunction;
    List<GenreModel> datas;

    public FragmentSelectTitleAdapter(Context context, final List<GenreModel> data, Function3<GenreModel, Integer, Boolean, Unit> listener) {
        this.context = context;
        this.datas = data;
        this.clickeListenerFunction = listener;
    }
    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps RecyclerView from binding, so the get calls in
        // onBindViewHolder need a list only when the count is above zero.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final CategoryListViewHolder holder, int position) {
        // getTitle must not return null for any bound item. Only the exact "*" title is replaced;
        // other titles are shown unchanged.
        if(datas.get(position).getTitle().equalsIgnoreCase("*")){
            holder.txt_name.setText("All");
        }else {
            holder.txt_name.setText(datas.get(position).getTitle());
        }

        // The position is captured when the row is bound and is reported as it stood then.
        holder.itemView.setOnClickListener(view -> clickeListenerFunction.invoke(datas.get(position), position, true));
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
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
