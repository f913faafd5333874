package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's pull-to-refresh library: the pull-to-refresh list. A
 * ReportRecycleView (vertical LinearLayoutManager and a 1 px row gap until changed) in the
 * pull-down frame. In Mode.BOTH, a scroll that brings the last row on screen, or a drag upward
 * while the list cannot scroll further down (a pull-up), calls the listener's
 * onPullUpToRefresh once, unless auto-loading is paused, a load or a pull-down is running, or the
 * list has no data yet; with pre-loading open it already calls when the last row is
 * PRELOAD_ROWS rows away. onAutoLoadingFinish or onRefreshComplete ends the load;
 * pauseAutoLoading stops loading until a load ends, the user pulls down or openPreLoading is
 * called; a layout pass (dy 0) loads nothing, only a scroll down or a pull-up does. Header
 * and footer views are kept by the adapter (views added before setAdapter wait here).
 */
public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {
    private static final int PRELOAD_ROWS = 6;

    private BaseSwipeAdapter<?> adapter;
    private final List<View> waitingHeaders = new ArrayList<>();
    private final RecyclerView.ItemDecoration defaultDecoration = new BaseItemDecoration(1, 1);
    private ScrollRecycleListener scrollListener;
    private boolean preLoading;
    private boolean autoLoadingPaused;
    private boolean loading;
    private float touchDownY;
    private boolean pullingUp;

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView.setLayoutManager(new LinearLayoutManager(context));
        contentView.addItemDecoration(defaultDecoration);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int[] range = contentView.visibleRange();
                if (range == null) {
                    return;
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(contentView, range[0], range[1] - range[0] + 1);
                }
                if (dy > 0) {
                    loadIfAtEnd(range[1]);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(contentView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && pullingUp && !contentView.canScrollVertically(1)) {
                    loadIfAtEnd(Integer.MAX_VALUE); // the end is on screen: a pull-up
                }
            }
        });
        contentView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchDownY = e.getY();
                }
                pullingUp = e.getY() < touchDownY;
                return false;
            }
        });
    }

    @Override
    protected ReportRecycleView createContentView(Context context) {
        return new ReportRecycleView(context);
    }

    private void loadIfAtEnd(int lastVisible) {
        if (mode != Mode.BOTH || autoLoadingPaused || loading || refreshListener == null || adapter == null
                || adapter.getData().isEmpty() || refreshLayout.isRefreshing()) {
            return;
        }
        int margin = preLoading ? PRELOAD_ROWS : 0;
        if (lastVisible >= adapter.getItemCount() - 1 - margin) {
            loading = true;
            refreshListener.onPullUpToRefresh();
        }
    }

    @Override
    protected void onPullDown() {
        autoLoadingPaused = false;
        super.onPullDown();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        loading = false;
        autoLoadingPaused = false;
    }

    public void onAutoLoadingFinish() {
        loading = false;
    }

    public void pauseAutoLoading() {
        autoLoadingPaused = true;
    }

    public void openPreLoading() {
        preLoading = true;
        autoLoadingPaused = false;
    }

    public void closePreLoading() {
        preLoading = false;
    }

    public void setAdapter(BaseSwipeAdapter<?> adapter) {
        this.adapter = adapter;
        for (View header : waitingHeaders) {
            adapter.addHeaderView(header);
        }
        waitingHeaders.clear();
        contentView.setAdapter(adapter);
    }

    public BaseSwipeAdapter<?> getAdapter() {
        return adapter;
    }

    /** A grid gives the adapter's header, footer and full-span rows all its columns. */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter != null && adapter.isFullSpanRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
        contentView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        contentView.addItemDecoration(decoration);
    }

    public void removeDefaultItemDecoration() {
        contentView.removeItemDecoration(defaultDecoration);
    }

    public void addHeaderView(View header) {
        if (adapter == null) {
            waitingHeaders.add(header);
        } else {
            adapter.addHeaderView(header);
        }
    }

    public void removeHeadView(View header) {
        adapter.removeHeaderView(header);
    }

    public void addFooterView(View footer) {
        adapter.addFooterView(footer);
    }

    public void smoothScrollToTop() {
        contentView.smoothScrollToPosition(0);
    }

    public void setOnScrollChangeListener(ScrollRecycleListener listener) {
        scrollListener = listener;
    }

    public void removeOnScrollChangeListener() {
        scrollListener = null;
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener) {
        contentView.setTriggerRecycleToReportListener(listener);
    }

    public void callReport() {
        contentView.callReport();
    }
}
