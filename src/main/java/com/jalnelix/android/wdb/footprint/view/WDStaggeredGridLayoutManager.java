/*
 * Adds nothing to StaggeredGridLayoutManager. The constructor passes span count and orientation
 * straight through.
 */
package com.jalnelix.android.wdb.footprint.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid of the content tab.
 */
public class WDStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WDStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
