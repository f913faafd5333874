package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

/**
 * Replacement for the maker's pull-to-refresh library: the pull-to-refresh frame. The content
 * view sits in an androidx SwipeRefreshLayout; pulling it down past the threshold calls the
 * listener's onPullDownToRefresh, and onRefreshComplete hides the spinner. The mode tells whether
 * the end of the list also loads (pull-up, done by the subclass).
 */
public abstract class WdPullToRefreshBase<T extends View> extends FrameLayout {
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    protected final SwipeRefreshLayout refreshLayout;
    protected final T contentView;
    protected OnRefreshListener refreshListener;
    protected Mode mode = Mode.PULL_FROM_START;

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = createContentView(context);
        // The pull counts as soon as the finger lifts past the threshold (SwipeRefreshLayout's own
        // listener would wait for the end of its spinner animation).
        refreshLayout = new SwipeRefreshLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                boolean wasRefreshing = isRefreshing();
                boolean handled = super.onTouchEvent(ev);
                if (!wasRefreshing && isRefreshing()) {
                    onPullDown();
                }
                return handled;
            }

            @Override
            public void onStopNestedScroll(View target) {
                boolean wasRefreshing = isRefreshing();
                super.onStopNestedScroll(target);
                if (!wasRefreshing && isRefreshing()) {
                    onPullDown();
                }
            }
        };
        refreshLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract T createContentView(Context context);

    /** The user pulled the content down far enough. */
    protected void onPullDown() {
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh();
        }
    }

    public T getContentView() {
        return contentView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a pull-down refresh (hides the spinner). */
    public void onRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }
}
