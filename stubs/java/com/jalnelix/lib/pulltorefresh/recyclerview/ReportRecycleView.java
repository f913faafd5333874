package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;

/**
 * Replacement for the maker's pull-to-refresh library: the RecyclerView inside WdRecyclerView. It
 * reports the data rows on screen (adapter positions minus the header row) to the
 * TriggerRecycleToReport listener when a scroll comes to rest and after the layout that follows
 * callReport.
 */
public class ReportRecycleView extends RecyclerView {
    private TriggerRecycleToReport reportListener;
    private boolean reportPending;

    public ReportRecycleView(Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    report();
                }
            }
        });
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener) {
        reportListener = listener;
    }

    /** Reports once the next layout has placed the rows (data set just before is on screen). */
    public void callReport() {
        reportPending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (reportPending) {
            reportPending = false;
            report();
        }
    }

    private void report() {
        int[] range = visibleRange();
        if (reportListener == null || range == null || !(getAdapter() instanceof BaseSwipeAdapter)) {
            return;
        }
        BaseSwipeAdapter<?> adapter = (BaseSwipeAdapter<?>) getAdapter();
        int start = Math.max(0, range[0] - adapter.getHeaderLayoutCount());
        int end = Math.min(adapter.getData().size(), range[1] + 1 - adapter.getHeaderLayoutCount());
        if (start < end) {
            reportListener.triggerReport(start, end);
        }
    }

    /** First and last adapter positions of the rows at least partly on screen, or null. */
    int[] visibleRange() {
        int[] range = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildLayoutPosition(child);
            if (position == NO_POSITION || child.getBottom() <= 0 || child.getTop() >= getHeight()) {
                continue;
            }
            if (range == null) {
                range = new int[]{position, position};
            } else {
                range[0] = Math.min(range[0], position);
                range[1] = Math.max(range[1], position);
            }
        }
        return range;
    }
}
