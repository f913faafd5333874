package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import android.view.ViewGroup;

/** Replacement for the maker's pull-to-refresh library: scroll events of a WdRecyclerView. */
public interface ScrollRecycleListener {
    /** After each scroll: the adapter position of the first row on screen and how many rows show. */
    void onScroll(ViewGroup view, int firstVisibleItemIndex, int visibleItemCount);

    /** The RecyclerView's SCROLL_STATE_* value. */
    void onScrollStateChanged(ViewGroup view, int scrollState);
}
