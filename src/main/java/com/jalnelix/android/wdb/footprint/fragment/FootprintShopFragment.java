/*
 * Shows a paged list of shop footprint entries grouped under date title rows, with a date filter,
 * an edit mode for selecting and deleting, and pull-to-refresh paging. initData requests page 0
 * for getCurrentDate(). loadData requests page 0 for a date the caller gives and reports through a
 * LoadCallback whether that date had no entries. A pull-up requests the next page for
 * getCurrentDate(), and a pull-down calls the base class reset(). Responses pass through
 * buildItemsWithDates, which uses lastResult so that a date continuing across a page boundary does
 * not get a second title. The adapter's listeners drive the select-all box, the delete button, the
 * count text and a delayed reload, and setEditMode shows or hides the manage bar and passes the
 * mode to the adapter.
 */
package com.jalnelix.android.wdb.footprint.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FootprintAdapter;
import unnamed.FootprintShopAdapter;
import unnamed.FootprintApi;

public class FootprintShopFragment extends BaseFootprintFragment{

    private WDLoadingLayout loadingLayout;
    private LinearLayout manageLayout;
    private Button deleteButton;
    private LinearLayout selectLayout; // 全选
    private AppCompatCheckBox selectAllCheckBox;
    private FootprintShopAdapter adapter;
    private TextView checkoutText;
    private NoFootprintView emptyView;
    /**
     * Last entry of the most recent non-empty page; it is set back to null whenever page 0 is
     * requested.
     */
    private FootprintShopResponse.ShopResultBean lastResult;

    @Override
    public <T extends FootprintAdapter> T getPresenter() {
        // The cast is unchecked, so the caller's T must be FootprintShopAdapter or one of its
        // supertypes.
        return (T) getShopAdapter();
    }

    public static FootprintShopFragment newInstance() {
        // No arguments Bundle is attached; the fragment needs no arguments.
        FootprintShopFragment fragment = new FootprintShopFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.wdb_footprint_fragment_base, parent, false);
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
        initRecyclerView();
    }

    private void bindViews(final View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        // The header row from createHeaderView is added only on Lollipop (API 21) and later; on
        // older devices the list has no header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.addHeaderView(createHeaderView());
        }
        loadingLayout = view.findViewById(R.id.loading_layout);
        manageLayout = view.findViewById(R.id.layout_footprint_goods_manage);
        deleteButton = view.findViewById(R.id.btn_foot_print_goods_delete);
        selectLayout = view.findViewById(R.id.layout_manage_select);
        selectAllCheckBox = view.findViewById(R.id.checkbox_foot_print_goods_select_all);
        backTopView = view.findViewById(R.id.iv_back_to_top);
        checkoutText = view.findViewById(R.id.layout_checkout_text);

        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToTop();
                WDUT.commitClickEvent("footprint_backtop");
            }
        });
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object params) {
                initData();
            }
        });
        emptyView = new NoFootprintView(getContext());
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // Delete starts disabled. onCheckedCountChanged turns it on once at least one item is
        // checked.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(false);
            deleteButton.setEnabled(false);
        }
    }

    private void initRecyclerView() {
        // The adapter is given emptyView, so bindViews must have created it before this runs.
        adapter = new FootprintShopAdapter(emptyView);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.setAdapter(adapter);
        recyclerView.removeDefaultItemDecoration();
        initScrollListener();
        adapter.setEditListener(new FootprintShopAdapter.EditListener() {
            @Override
            public void onAllCheckedChanged(boolean isAllSelected) {
                // The box has no checked-change listener, so this only mirrors the adapter's state
                // and does not call setAllChecked back.
                selectAllCheckBox.setChecked(isAllSelected);
            }

            @Override
            public void onAllDeleted() {
                selectAllCheckBox.setChecked(false);
                deleteButton.setEnabled(false);
            }
        });
        adapter.setSelectionListener(new FootprintAdapter.SelectionListener() {
            @Override
            public void onCheckedCountChanged(int size) {
                // Example: with 3 items checked, delete is enabled and the count text shows "3";
                // with 0 checked, it is disabled and shows "0".
                deleteButton.setEnabled(size != 0);
                checkoutText.setText(String.valueOf(size));
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    onHide();
                } else {
                    loadingLayout.showLoading();
                    // Leaving the empty state shows loading and runs a pull-down reload 1000 ms
                    // later. The Handler posts to the looper of the thread that calls this
                    // listener.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPullDownToRefresh();
                        }
                    }, 1000);
                }
            }
        });
        // Created once. It is appended as the end row when a later page comes back empty and is
        // removed on each first page that matches the date.
        placeholderView = createEmptyView();
    }

    @Override
    protected void initData() {
        loadingLayout.showLoading();
        requestShops(0, getCurrentDate(), null);
    }

    @Override
    protected void loadData(String date, LoadCallback callback) {
        // Unlike initData, this passes the caller's date and callback, so a date with no entries
        // can be reported instead of replacing the list.
        requestShops(0, date, callback);
    }

    @Override
    public void refresh() {
        // Clears the list through the adapter; no request is sent here.
        adapter.deleteAllItems();
    }

    public FootprintShopAdapter getShopAdapter() {
        return adapter;
    }

    /**
     * Flips the box, logs a click event only when it turns on, and passes the new state to
     * setAllChecked.
     */
    private void toggleSelectAll() {
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        if (selectAllCheckBox.isChecked()) {
            WDUT.commitClickEvent("footprint_edit_all");
        }
        adapter.setAllChecked(selectAllCheckBox.isChecked());
    }

    /**
     * The message does not depend on select-all. The confirm button calls deleteChecked, and the
     * adapter's listeners then update the box and the delete button.
     */
    private void showDeleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("msg", "确定删除所选择的浏览记录？");
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.getWindow().setDimAmount(0.4f);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_footprint_item_dialog_no_title, null);
        TextView cancel = dialogView.findViewById(R.id.dialog_cancel);
        final TextView msg = dialogView.findViewById(R.id.dialog_msg);
        msg.setText(bundle.getString("msg"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView yes = dialogView.findViewById(R.id.dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteChecked();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView, 40, 0, 40, 0);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // recyclerView is assigned only in bindViews, so it is checked before the scroll listener
        // is detached.
        if (recyclerView != null) {
            recyclerView.removeOnScrollChangeListener();
        }
        super.onDestroy();
    }

    /**
     * Example: a first page with dates A, A, B gives title A, A, A, title B, B. A next page with
     * dates B, C, whose lastResult date is B, gives B, title C, C. For the very first entry a bean
     * is always added, but without a target type or date when that entry's date is empty.
     */
    private List<BaseFootprintBean> buildItemsWithDates(List<FootprintShopResponse.ShopResultBean> data) {
        List<BaseFootprintBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0 && lastResult == null) { // 第一页第一条
                FootPrintTimeBean time = new FootPrintTimeBean();
                String date = data.get(i).getDate();
                if (!TextUtils.isEmpty(date)) {
                    time.setTargetType(FootPrintCard.ITEM_TITLE);
                    time.setDate(data.get(i).getDate());
                }
                list.add(time);
            } else if (i == 0 && lastResult != null){
                String date = data.get(i).getDate();
                if (!TextUtils.equals(date, lastResult.getDate())) { // 后续页第一条 && 与上一页最后一条日期不一致的
                    FootPrintTimeBean time = new FootPrintTimeBean();
                    time.setTargetType(FootPrintCard.ITEM_TITLE);
                    time.setDate(data.get(i).getDate());
                    list.add(time);
                }
            } else {

                String date = data.get(i).getDate();
                String preDate = data.get(i - 1).getDate();
                if (!TextUtils.equals(date, preDate)) { // 非第一条 && 与前一条日期不一致的
                    FootPrintTimeBean time = new FootPrintTimeBean();
                    time.setTargetType(FootPrintCard.ITEM_TITLE);
                    time.setDate(date);
                    list.add(time);
                }
            }
            list.add(data.get(i));
        }

        return list;
    }

    /**
     * page 0 resets to pageIndex 1 and clears lastResult; any other value moves forward by one, and
     * back again when that page fails, so the next pull-up asks for it again. A
     * non-empty date bounds the query with an end time derived from it. An unparsable date is
     * logged, and the request goes out without an end time.
     */
    private void requestShops(final int page, final String date, final LoadCallback callback) {
        FootprintRequest request = new FootprintRequest();
        if (page == 0) {
            pageIndex = 1;
            lastResult = null;
        } else {
            pageIndex++;
        }
        request.setPageIndex(pageIndex);
        // Each request asks for at most 32 entries.
        request.setPageSize(32);
        request.setFooterType(1);
        if (!TextUtils.isEmpty(date)) {
            // SimpleDateFormat is lenient by default, so a month or day that is out of range rolls
            // over instead of throwing. Only text that cannot be read as yyyy-MM-dd reaches the
            // catch.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date parsedDate;
            try {
                parsedDate = format.parse(date);
                // The end time is nextDay of the parsed date, written back in the same yyyy-MM-dd
                // pattern.
                request.setQueryEndTime(format.format(nextDay(parsedDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        FootprintApi api = ThorManager.getInstance().getService(FootprintApi.class);
        api.queryShops(request, new ThorLifecycleCallback<FootprintShopResponse>(this) {

            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, Object o) {
                FootprintShopResponse response = (FootprintShopResponse)o;
                handleResponse(thorStatus, response);
            }

            public void handleResponse(ThorStatus thorStatus, FootprintShopResponse response) {
                // These calls end the loading, auto-load and refresh indicators for every
                // response, including null ones.
                loadingLayout.showData();
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                // A null first page leaves the retry view. A null later page moves pageIndex back,
                // so the same page is asked for again.
                if (response == null) {
                    if (page == 0) {
                        loadingLayout.showRetry();
                    } else {
                        pageIndex--;
                    }
                    return;
                }
                List<FootprintShopResponse.ShopResultBean> result = response.getResult();
                // A null result list returns with the list and pageIndex unchanged.
                if (result == null) {
                    return;
                }
                // buildItemsWithDates runs before lastResult is replaced, because it compares the
                // first new entry with the previous page's last entry.
                List<BaseFootprintBean> list = buildItemsWithDates(result);
                if (result.size() > 0) {
                    lastResult = result.get(result.size() - 1); // 每页最后一个使用
                }
                if (page == 0) {
                    // When isDateMatched fails and isRequested is true, a toast says that day has
                    // no footprints, the callback gets true, and the current list stays. When
                    // isRequested is false, auto-loading is paused and onHide runs. A matching
                    // page replaces the list and the callback gets false.
                    if (!isDateMatched(list, date)) {
                        if (isRequested()) {
                            ToastManager.appDefaultToast(FootprintShopFragment.this.getContext(), "这一天没有浏览足迹哦～");
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            return;

                        } else {
                            recyclerView.pauseAutoLoading();
                            onHide();
                        }
                    } else {
                        onShow();
                        // The new first page comes without the old end row.
                        recyclerView.getAdapter().removeFooterView(placeholderView);
                        adapter.setNewData(list);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                } else {
                    // A non-empty later page is appended. An empty one pauses auto-loading so no
                    // more pages are asked for, and moves placeholderView to the end of the list
                    // only while hidden is false.
                    if (result.size() > 0) {
                        adapter.addData(list);
                    } else {
                        recyclerView.pauseAutoLoading();
                        if (!hidden) {
                            if (placeholderView.getParent() != null) {
                                ViewGroup parent = (ViewGroup) placeholderView.getParent();
                                parent.removeView(placeholderView);
                            }
                            recyclerView.addFooterView(placeholderView);
                        }
                    }
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // A failed first page shows retry and ends both indicators. A failed later page
                // moves pageIndex back, ends auto-loading and shows the error description as a
                // toast.
                if (page == 0) {
                    loadingLayout.showRetry();
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                } else {
                    pageIndex--;
                    recyclerView.onAutoLoadingFinish();
                    ToastManager.appDefaultToast(FootprintShopFragment.this.getContext(), e.getDescription());
                }
            }
        });
    }

    public void setEditMode(int mode) {
        int visibility;
        // Before bindViews has run, manageLayout is null and the call returns without changing the
        // adapter.
        if (manageLayout == null) {
            return;
        }
        // Mode 0 hides the manage bar. Any other value shows it, clears select-all and disables
        // delete when the list is empty. Either way the mode is then passed to setSelectMode.
        if (mode == 0) {
            visibility = View.GONE;
            manageLayout.setVisibility(visibility);
        } else {
            visibility = View.VISIBLE;
            manageLayout.setVisibility(visibility);
            selectAllCheckBox.setChecked(false);
            List<BaseFootprintBean> listData = adapter.getData();
            // A null list leaves the delete button as it was.
            if (listData != null && listData.size() == 0) {
                deleteButton.setEnabled(false);
            }
        }
        adapter.setSelectMode(mode);
    }

    @Override
    public void onPullDownToRefresh() {
        if (selectAllCheckBox != null) {
            // Select-all is cleared before reset(), because the adapter's selection does not carry
            // over to the reloaded list.
            selectAllCheckBox.setChecked(false);
        }
        reset();
    }

    @Override
    public void onPullUpToRefresh() {
        // Any non-zero page means "next page"; the query is again bounded by getCurrentDate().
        requestShops(1, getCurrentDate(), null);
    }
}
