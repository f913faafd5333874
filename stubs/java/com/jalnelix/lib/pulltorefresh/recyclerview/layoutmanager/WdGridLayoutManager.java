package com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Replacement for the maker's pull-to-refresh library: its grid layout manager. WdRecyclerView
 * gives the header, footer and full-span rows the whole width.
 */
public class WdGridLayoutManager extends GridLayoutManager {
    public WdGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
