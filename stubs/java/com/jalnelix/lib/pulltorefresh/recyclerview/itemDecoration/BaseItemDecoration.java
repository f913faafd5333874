package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Replacement for the maker's pull-to-refresh library: its item decoration. It leaves spacing px
 * under each row; subclasses that lay out columns (spanCount) set the offsets themselves.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BaseItemDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}
