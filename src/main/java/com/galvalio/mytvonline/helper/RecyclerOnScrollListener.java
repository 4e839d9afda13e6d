package com.galvalio.mytvonline.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a scroll brings the last shown item within visibleThreshold of the
 * end of the list. It reads positions through the RecyclerView, so it works with any layout
 * manager (leanback grids included). One request per page: the next one waits until the list has
 * grown.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int current_page = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            lastVisibleItem = Math.max(lastVisibleItem, recyclerView.getChildAdapterPosition(child));
        }

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // A layout pass reports (0, 0); only a real scroll asks for more.
        if (!loading && (dx != 0 || dy != 0) && lastVisibleItem + visibleThreshold >= totalItemCount) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    /**
     * Starts counting again from page 1, for a list that is replaced.
     */
    public void initPrevTotal() {
        previousTotal = 0;
        loading = true;
        current_page = 1;
    }

    public abstract void onLoadMore(int current_page);
}
