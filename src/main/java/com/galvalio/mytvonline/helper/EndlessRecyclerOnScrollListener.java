package com.galvalio.mytvonline.helper;

/**
 * The same paging rule as RecyclerOnScrollListener, for the channel lists.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerOnScrollListener {
}
