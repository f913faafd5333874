package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for the maker's loading layout, built in code. Its own children (from the layout
 * file) are the content; showLoading, showError / showRetry and showCustomView cover them with a
 * white page (a spinner; a message and a retry button that calls the OnRetryListener; the given
 * view), and showNormal / showData uncover them.
 */
public class WDLoadingLayout extends FrameLayout {
    public interface OnRetryListener {
        void onRetry(Object params);
    }

    private final View loadingView;
    private final View errorView;
    private final FrameLayout customContainer;
    private OnRetryListener retryListener;

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout loading = newPage(context);
        loading.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = loading;

        LinearLayout error = new LinearLayout(context);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        error.setBackgroundColor(Color.WHITE);
        error.setClickable(true);
        TextView message = new TextView(context);
        message.setText("加载失败，请检查网络后重试");
        message.setGravity(Gravity.CENTER);
        error.addView(message);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry(null);
                }
            }
        });
        error.addView(retry);
        errorView = error;

        customContainer = newPage(context);
        for (View page : new View[]{loadingView, errorView, customContainer}) {
            page.setVisibility(GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static FrameLayout newPage(Context context) {
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.WHITE);
        page.setClickable(true);
        return page;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showRetry() {
        show(errorView);
    }

    public void showNormal() {
        show(null);
    }

    public void showData() {
        show(null);
    }

    /** Shows view in place of the content; it must have no parent. */
    public void showCustomView(View view) {
        customContainer.removeAllViews();
        customContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(customContainer);
    }

    /** Makes page the only visible cover, on top of the content; null uncovers the content. */
    private void show(View page) {
        for (View each : new View[]{loadingView, errorView, customContainer}) {
            each.setVisibility(each == page ? VISIBLE : GONE);
        }
        if (page != null) {
            page.bringToFront();
        }
    }
}
