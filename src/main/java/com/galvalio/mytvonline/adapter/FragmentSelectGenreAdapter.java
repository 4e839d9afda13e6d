/*
 * Lists GenreModel titles and forwards each click to a callback as (model, position, true). A
 * title of exactly "*" is shown as "ALL". The type passed to the constructor picks the row layout
 * for every holder, because onCreateViewHolder ignores viewType. A null list is treated as empty.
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

public class FragmentSelectGenreAdapter extends RecyclerView.Adapter<FragmentSelectGenreAdapter.CategoryListViewHolder>{

    Context context;
    Function3<GenreModel, Integer, Boolean, Unit> clickeListenerFunction;
    List<GenreModel> datas;
    int type;

    public FragmentSelectGenreAdapter(Context context, final List<GenreModel> data, int type, Function3<GenreModel, Integer, Boolean, Unit> listener) {
        this.context = context;
        this.datas = data;
        this.clickeListenerFunction = listener;
        this.type = type;
    }
    @Override
    public int getItemCount() {
        // With a null list the count is 0, so RecyclerView never calls onBindViewHolder and the
        // datas.get calls there are not reached.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final CategoryListViewHolder holder, int position) {
        // getTitle must return non-null here. "*" has no letter case, so equalsIgnoreCase matches
        // only the literal "*" and not, for example, "**".
        if(datas.get(position).getTitle().equalsIgnoreCase("*")){
            holder.txt_name.setText("ALL");
        }else {
            holder.txt_name.setText(datas.get(position).getTitle());
        }

        // The click reports the position captured at bind time and always passes true as the third
        // argument.
        holder.itemView.setOnClickListener(view -> clickeListenerFunction.invoke(datas.get(position), position, true));
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // type 6 uses the sort layout
        if(type == 6) {
            return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_sort, parent, false));
        }
        else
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
