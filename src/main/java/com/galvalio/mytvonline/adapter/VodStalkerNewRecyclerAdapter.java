/*
 * A RecyclerView adapter for a grid of movies or series that loads each poster with Picasso, shows
 * the name, rating and a favourite icon, and reports focus (false) and click (true) to a listener.
 * On each bind the favourite and lock flags are recomputed by matching the name against the movie
 * or series name lists from GetRealmModels, and written back onto the Movie. Paging runs through a
 * RecyclerOnScrollListener attached to the grid, which forwards page numbers to
 * onLoadMoreListener. setMovieData then first removes null entries and then appends or replaces
 * the data.
 */
package com.galvalio.mytvonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.fragment.LiveHorizontalGridView;
import com.galvalio.mytvonline.helper.RecyclerOnScrollListener;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.Movie;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodStalkerNewRecyclerAdapter extends RecyclerView.Adapter<VodStalkerNewRecyclerAdapter.VodStalkerHolder> {

    private List<Movie> datas;
    private Context context;
    /**
     * This flag chooses between the movie and series favourite and lock name lists.
     */
    private boolean is_movie = true;
    private OnLoadMoreListener onLoadMoreListener;

    private Function3<Movie, Integer, Boolean, Unit> clickListenerFunction;

    /**
     * The grid is used only to attach the paging scroll listener, so its layout manager has to be
     * set before this constructor runs.
     */
    public VodStalkerNewRecyclerAdapter(Context context, List<Movie> datas, LiveHorizontalGridView recyclerViewMovie, boolean isMovie, Function3<Movie, Integer, Boolean, Unit> clickListenerFunction) {
        this.datas = datas;
        this.context = context;
        is_movie = isMovie;
        this.clickListenerFunction = clickListenerFunction;
        lastItemViewDetector(recyclerViewMovie);
    }

    private void lastItemViewDetector(LiveHorizontalGridView recyclerViewMovie) {
        // The scroll listener is added only if a layout manager is already set.
        if (recyclerViewMovie.getLayoutManager() != null) {
            recyclerViewMovie.addOnScrollListener(recyclerOnScrollListener);
        }
    }

    /**
     * Page requests go to onLoadMoreListener, so setOnLoadMoreListener must be called before
     * onLoadMore first fires.
     */
    private RecyclerOnScrollListener recyclerOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            onLoadMoreListener.onLoadMore(current_page);
        }
    };

    /**
     * Append mode adds a copy of movies to the current datas list in place. Replace mode makes a
     * new ArrayList, which the adapter owns and can grow on later appends.
     */
    private void setChannels(List<Movie> movies, boolean append) {
        if (append) {

            ArrayList<Movie> entityArrayList = new ArrayList<>(movies);
            datas.addAll(entityArrayList);
        } else {
            datas = new ArrayList<>(movies);
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the adapter's own list rather than a copy.
     */
    public List<Movie> getData() {
        return datas;
    }

    @NonNull
    @Override
    public VodStalkerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VodStalkerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_stalker, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull VodStalkerHolder holder, int position) {
        int current_position = position;
        Movie movie = datas.get(position);

        // A null or empty URI falls back to the default_bg drawable.
        if (movie.getScreenshot_uri() == null || movie.getScreenshot_uri().equals("")) {
            Picasso.get().load(R.drawable.default_bg).into(holder.image_vod);
        } else {
            // A path starting with / is joined onto the stored host URL. For example, host H and
            // path /img/1.jpg give H/img/1.jpg.
            if (movie.getScreenshot_uri().startsWith("/")) {
                SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(context);
                String url = preferenceHelper.getSharedPreferenceHostUrl() + movie.getScreenshot_uri();
                Picasso.get().load(url).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_vod);
            } else {
                Picasso.get().load(movie.getScreenshot_uri()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_vod);
            }
        }

        // Matching is by name, so titles that share a name also share favourite and lock flags.
        // Writing the flags onto the Movie lets the click handler see them.
        if (is_movie) {
            if (GetRealmModels.getFavoriteMovieNames(context).contains(movie.getName())) {
                movie.setFav(1);
                holder.image_fav.setVisibility(View.VISIBLE);
            } else {
                movie.setFav(0);
                holder.image_fav.setVisibility(View.GONE);
            }
            if (GetRealmModels.getLockMovieNames(context).contains(movie.getName())) {
                movie.setLock(1);
            } else {
                movie.setLock(0);
            }
        } else {
            if (GetRealmModels.getFavoriteSeriesNames(context).contains(movie.getName())) {
                movie.setFav(1);
                holder.image_fav.setVisibility(View.VISIBLE);
            } else {
                movie.setFav(0);
                holder.image_fav.setVisibility(View.GONE);
            }
            if (GetRealmModels.getLockSeriesNames(context).contains(movie.getName())) {
                movie.setLock(1);
            } else {
                movie.setLock(0);
            }
        }
        holder.txt_name.setText(movie.getName());
        holder.txt_rating.setText(movie.getRate());

        // The listener captures this bind's movie and position, so rows must be rebound after the
        // data changes.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickListenerFunction.invoke(movie, current_position, false);
                holder.itemView.setBackgroundResource(R.drawable.portal_bg_up);
            } else {
                holder.itemView.setBackgroundResource(R.color.trans_parent);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickListenerFunction.invoke(movie, current_position, true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return datas == null ? 0 : datas.size();
    }

    public class VodStalkerHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_rating;
        RoundedImageView image_vod;
        ImageView image_fav;

        public VodStalkerHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_rating = view.findViewById(R.id.txt_rating);
            image_vod = view.findViewById(R.id.image_vod);
            image_fav = view.findViewById(R.id.image_fav);
        }
    }

    public void initRecyclerScrollListener() {
        recyclerOnScrollListener.initPrevTotal();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Null entries are removed in place, and getItemCount is re-read on each pass as the list
     * shrinks. For example, [A, null, null, B] loses both nulls at index 1 in turn and ends as [A,
     * B].
     */
    public void setLoaded() {
        for (int i = 0; i < getItemCount(); i++) {
            if (datas.get(i) == null) {
                datas.remove(i);
                notifyItemRemoved(i);
                // re-check the element that shifted into this index
                i--;
            }
        }
    }

    /**
     * Nulls are stripped first so preSize counts only real items. For example, with 20 items and
     * 10 appended, preSize is 20 and positions 20 to 29 are reported inserted.
     */
    public void setMovieData(List<Movie> entities, boolean append) {
        setLoaded();

        int preSize = getItemCount();
        int postSize = entities.size();
        setChannels(entities, append);
        notifyItemRangeInserted(preSize, postSize);
    }
}
