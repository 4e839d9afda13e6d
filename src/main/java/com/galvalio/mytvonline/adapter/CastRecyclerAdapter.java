/*
 * Shows cast members as round photos with names in a horizontal grid and loads more pages as the
 * grid scrolls. A RecyclerOnScrollListener attached to the grid at construction forwards a page
 * number to the OnLoadMoreListener set through setOnLoadMoreListener. The caller feeds results
 * back with setMovieData, which drops null entries and then appends to or replaces the list. Focus
 * and click on a row both reach one callback, whose flag is false for focus and true for click.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.fragment.LiveHorizontalGridView;
import com.galvalio.mytvonline.helper.RecyclerOnScrollListener;
import com.galvalio.mytvonline.models.CastModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CastRecyclerAdapter extends RecyclerView.Adapter<CastRecyclerAdapter.VodStalkerHolder> {


    /**
     * Receives the page number the scroll listener asks for.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private Function3<CastModel, Integer, Boolean, Unit> clickListenerFunction; // 3 arguments.

    private List<CastModel> datas;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Calls onLoadMoreListener without a null check, so setOnLoadMoreListener must run before the
     * grid scrolls far enough to request a page.
     */
    private RecyclerOnScrollListener recyclerOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            onLoadMoreListener.onLoadMore(current_page);
        }
    };

    public CastRecyclerAdapter(Context context, List<CastModel> datas, LiveHorizontalGridView recyclerView, Function3<CastModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.datas = datas;
        this.context = context;
        this.clickListenerFunction = clickListenerFunction;
        lastItemViewDetector(recyclerView);
    }

    private void lastItemViewDetector(LiveHorizontalGridView recyclerView) {
        // If the grid has no layout manager at construction, no scroll listener is attached.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.addOnScrollListener(recyclerOnScrollListener);
        }
    }

    /**
     * With is_new true, the copied items are appended to the current list, which must therefore be
     * modifiable; with false, the list is replaced by a copy. For example, 20 items plus 10 new
     * ones give 30 when appending and 10 when replacing.
     */
    private void setChannels(List<CastModel> castModels, boolean is_new) {
        if (is_new) {
            List<CastModel> modelList = new ArrayList<>(castModels);
            datas.addAll(modelList);
        } else {
            datas = new ArrayList<>(castModels);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter shows.
     */
    public List<CastModel> getData() {
        return datas;
    }

    @Override
    public VodStalkerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast, parent, false);
        return new VodStalkerHolder(v);
    }

    @Override
    public void onBindViewHolder(final VodStalkerHolder holder, final int position) {
        final CastModel castModel = datas.get(position);
        // A non-empty profile path is appended to a fixed image base URL; a null or empty path
        // uses the default cast icon.
        if (castModel.getProfile_path() != null && !castModel.getProfile_path().equals("")) {
            Picasso.get().load("https://image.tmdb.org/t/p/w500" + castModel.getProfile_path()).placeholder(R.drawable.cast_icon)
                    .error(R.drawable.cast_icon).into(holder.image_vod);
        } else {
            Picasso.get().load(R.drawable.cast_icon).into(holder.image_vod);
        }

        holder.txt_name.setText(castModel.getName());

        // Focus reports the row with false and puts a white circle behind the photo; losing focus
        // clears it.
        holder.itemView.setOnFocusChangeListener((v, isFocused) -> {
            if(isFocused) {
                clickListenerFunction.invoke(castModel, position, false);
                holder.image_vod.setBackgroundResource(R.drawable.circle_white);
            } else {
                holder.image_vod.setBackgroundResource(R.color.trans_parent);
            }
        });

        holder.itemView.setOnClickListener(v-> clickListenerFunction.invoke(castModel, position, true));
    }
    public class VodStalkerHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
       CircleImageView image_vod;

        public VodStalkerHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_vod = itemView.findViewById(R.id.image_vod);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLoaded() {
        // Removes null entries in place. The bound is read again on each pass and i steps back
        // after a removal, so the element shifted into slot i is checked too; for example, [a,
        // null, null, b] becomes [a, b].
        for (int i = 0; i < this.getItemCount(); i++) {
            if (datas.get(i) == null) {
                datas.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * is_refresh goes to setChannels as is_new, so true appends and false replaces. The inserted
     * range starts at the count left after nulls are removed; for example, 20 items and 10 new
     * ones report positions 20 to 29.
     */
    public void setMovieData(List<CastModel> datas, boolean is_refresh) {
        setLoaded();
        int positionStart = this.getItemCount();
        int size = datas.size();
        setChannels(datas, is_refresh);
        notifyItemRangeInserted(positionStart, size);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
