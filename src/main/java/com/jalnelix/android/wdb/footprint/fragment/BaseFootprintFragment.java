/*
 * Base fragment for date-filtered footprint lists. Subclasses supply the content view, view setup,
 * data loading and the adapter, while this class keeps the root view and runs initViews then
 * initData only once. requestDate loads only when the date differs from currentDate, and reset
 * clears the date state, tells the StateListener, and loads with an empty date. A scroll listener
 * switches the list background and fades a back-to-top button by scroll offset. onHide and onShow
 * update hidden and notify the listener.
 */
package com.jalnelix.android.wdb.footprint.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.UTFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.FootprintAdapter;

public abstract class BaseFootprintFragment extends UTFragment implements IForbidPage, OnRefreshListener {
    protected int pageIndex = 1;
    protected WdRecyclerView recyclerView;
    protected View placeholderView;
    protected ImageView backTopView;
    protected StateListener listener;
    /**
     * An empty string means no date is selected. reset restores it, and requestDate compares
     * against it.
     */
    String currentDate = "";

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Set by every requestDate call, even when no load follows. Only reset clears it.
     */
    boolean requested = false;

    /**
     * Loads only when date differs from currentDate; otherwise callback is never invoked.
     * currentDate is stored only when the load reports no data. A date that came back empty is
     * therefore skipped if requested again, while a date that returned data loads again.
     */
    public void requestDate(String date, final LoadCallback callback) {
        requested = true;
        if (!TextUtils.equals(date, currentDate)) {
            loadData(date, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        currentDate = date;
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            });
        }
    }

    /**
     * Clears the date state before notifying the listener, so onReset sees it cleared. It then
     * loads the unfiltered list without a callback.
     */
    public void reset() {
        currentDate = "";
        requested = false;
        if (null != listener) {
            listener.onReset();
        }
        loadData("", null);
    }

    public boolean isRequested() {
        return requested;
    }

    /**
     * Calendar.add carries over month and year boundaries, so the last day of a month yields the
     * first day of the next. It uses the default time zone.
     */
    public Date nextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * An empty date means no date filter, which is how reset uses it. callback may be null, so
     * implementations must check it before calling it.
     */
    protected abstract void loadData(String date, LoadCallback callback);


    protected abstract void initData();

    protected abstract void initViews(View rootView);

    /**
     * The return type is inferred at each call site and not checked. onHide relies on it to call
     * reload.
     */
    public abstract <T extends FootprintAdapter> T getPresenter();

    /**
     * Cached after the first onViewCreated. Later onCreateView calls return this same view instead
     * of building a new one.
     */
    private View rootView;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    private double scrollOffset = 0;
    private boolean headerLight = true;
    private boolean backTopShown = false;

    /**
     * recyclerView must already be assigned. Each call adds one more header view and one more
     * scroll listener.
     */
    protected void initScrollListener() {
        recyclerView.addHeaderView(createHeaderView());
        // 30dp in pixels, for example 90px at a density of 3. headerLight starts true, so the
        // first scroll that stays below this switches to the drawable background.
        final int threshold = AppUtil.DensityUtil.dip2px(getContext(), 30);
        recyclerView.getContentView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The total offset of the content, not the per-event dy, so the comparisons below
                // use absolute position.
                scrollOffset = recyclerView.computeVerticalScrollOffset();
                if (scrollOffset >= threshold && !headerLight) {
                    headerLight = true;
                    BaseFootprintFragment.this.recyclerView.setBackgroundResource(R.color.wdb_footprint_background_light);
                } else if (scrollOffset < threshold && headerLight) {
                    headerLight = false;
                    BaseFootprintFragment.this.recyclerView.setBackgroundResource(R.drawable.wdb_footprint_viewpag_bg);
                }
                // 2000 is raw pixels, not dp. backTopShown together with the visibility check
                // stops the fade from restarting on every scroll event.
                if (BaseFootprintFragment.this.backTopView != null && scrollOffset >= 2000 && !backTopShown && BaseFootprintFragment.this.backTopView.getVisibility() == View.GONE) {
                    backTopShown = true;
                    BaseFootprintFragment.this.backTopView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BaseFootprintFragment.this.backTopView.setVisibility(View.VISIBLE);
                        }
                    }).start();

                } else if (BaseFootprintFragment.this.backTopView != null && scrollOffset < 2000 && backTopShown && BaseFootprintFragment.this.backTopView.getVisibility() == View.VISIBLE) {
                    backTopShown = false;
                    BaseFootprintFragment.this.backTopView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BaseFootprintFragment.this.backTopView.setVisibility(View.GONE);
                        }
                    }).start();

                }
                Log.d("onScroll", String.valueOf(scrollOffset));
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips createContentView on recreation.
        if (rootView != null) {
            return rootView;
        }
        return createContentView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check keeps initViews and initData to a single run per fragment instance.
        if (rootView == null) {
            rootView = view;
            initViews(rootView);
            initData();
        }
    }

    protected View createEmptyView() {
        return createEndView(getContext());
    }

    /**
     * Static, so adapters can build the same list-end text without a fragment. Padding is 24dp
     * above and 60dp below.
     */
    public static View createEndView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("被你看了个底朝天～");
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);
        textView.setPadding(0, AppUtil.DensityUtil.dip2px(context, 24), 0, AppUtil.DensityUtil.dip2px(context, 60));
        textView.setTextColor(0xffc0c0c0);
        return textView;
    }


    public abstract void refresh();

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, reset, onHide and onShow skip notification.
        listener = null;
    }

    public interface StateListener {
        void onVisibilityChanged();

        void onReset();
    }

    public boolean hidden = false;

    /**
     * Detaches the placeholder if it has a parent. hidden is set before reload and the listener
     * call, so both observe the hidden state.
     */
    protected void onHide() {
        if (placeholderView != null && placeholderView.getParent() != null) {
            ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
        }
        hidden = true;
        getPresenter().reload();
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    protected void onShow() {
        hidden = false;
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    public interface LoadCallback {
        void onResult(boolean hasData);
    }

    /**
     * A 15dp strip using the same drawable that the scroll listener applies below the threshold.
     */
    protected View createHeaderView() {
        LinearLayout header = new LinearLayout(getContext());
        int height = AppUtil.DensityUtil.dip2px(getContext(), 15);
        header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        header.setBackgroundResource(R.color.wdb_footprint_calendar_selected_day_bg);
        header.setBackgroundResource(R.drawable.wdb_footprint_viewpag_bg);
        return header;
    }

    /**
     * Only the first item's date is checked, under a different pattern from the request. A dashed
     * year-month-day request matches a dotted first-item date of the same day. An empty list gives
     * false, and an empty date with items present gives true.
     */
    protected boolean isDateMatched(List<BaseFootprintBean> list, String date) {
        if (list == null || list.size() == 0) {
            return false;
        } else {
            if (TextUtils.isEmpty(date)) {
                return true;
            } else {
                SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat listFormat = new SimpleDateFormat("yyyy.MM.dd");
                String time = list.get(0).getDate();
                try {
                    Date targetDate = requestFormat.parse(date);
                    Date returnDate = listFormat.parse(time);
                    int result = targetDate.compareTo(returnDate);
                    if (result != 0) {
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // an unparsable date counts as a match
                return true;
            }

        }
    }

}
