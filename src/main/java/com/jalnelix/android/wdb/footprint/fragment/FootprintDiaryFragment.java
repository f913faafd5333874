/*
 * Shows a paged list of diary footprint entries grouped under date title rows, with pull-down
 * reload, pull-up paging, a back-to-top button and select-all and delete controls. initViews binds
 * the views and wires the adapter, the pinned-header decoration and the scroll listener. Then
 * initData, retry or a pull-down calls loadPage(0), and a pull-up calls loadPage(1). Each response
 * passes through buildItemsWithDates, which uses lastResult, the last entry of the previous page,
 * to decide whether a page opens with a new date title. pageIndex, held by the base class, and
 * lastResult link one page request to the next, and a first-page load resets both.
 */
package com.jalnelix.android.wdb.footprint.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FootprintAdapter;
import unnamed.FootprintApi;
import unnamed.FootprintDiaryAdapter;
import unnamed.PinnedHeaderDecoration;

public class FootprintDiaryFragment extends BaseFootprintFragment {

    private WdRecyclerView diaryRecyclerView;
    private WDLoadingLayout loadingLayout;
    private LinearLayout manageLayout;
    private LinearLayout selectLayout; // 全选
    private AppCompatCheckBox selectAllCheckBox;
    private Button deleteButton;
    private ImageView backToTopView;
    private NoFootprintView emptyView;
    private FootprintDiaryAdapter adapter;
    private PinnedHeaderDecoration itemDecoration;
    /**
     * Last entry of the most recent non-empty page. It is null until such a page arrives and is
     * set back to null each time page 0 is requested, so the first entry of a later page gets a
     * date title only when its date differs from this one.
     */
    private FootprintDiaryResponse.DiaryResultBean lastResult;
    /**
     * End-of-list row, created once in initRecyclerView. It is appended when a later page comes
     * back empty and taken off again on every first-page load.
     */
    private View footerView;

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
        // bindViews must run first, because initRecyclerView uses diaryRecyclerView and the
        // listeners it installs use selectAllCheckBox and deleteButton.
        bindViews(view);
        initRecyclerView();
    }

    private void bindViews(View view) {
        diaryRecyclerView = view.findViewById(R.id.rv_content);
        loadingLayout = view.findViewById(R.id.loading_layout);
        manageLayout = view.findViewById(R.id.layout_footprint_goods_manage);
        selectLayout = view.findViewById(R.id.layout_manage_select);
        selectAllCheckBox = view.findViewById(R.id.checkbox_foot_print_goods_select_all);
        deleteButton = view.findViewById(R.id.btn_foot_print_goods_delete);
        backToTopView = view.findViewById(R.id.iv_back_to_top);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaryRecyclerView.smoothScrollToTop();
                WDUT.commitClickEvent("footprint_backtop");
            }
        });
        // Retry goes through initData, which shows the loading state again and reloads from page
        // 0.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object params) {
                initData();
            }
        });
        // Shown only through loadingLayout.showCustomView, when the first page comes back with no
        // entries.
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
        // The views start with select-all unchecked and delete enabled. onEditDeleted and
        // first-page loads change the button afterwards.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(false);
            deleteButton.setEnabled(true);
        }
    }

    private void initRecyclerView() {
        adapter = new FootprintDiaryAdapter();
        diaryRecyclerView.setOnRefreshListener(this);
        // BOTH turns on pull-down and pull-up. They arrive at onPullDownToRefresh and
        // onPullUpToRefresh on this fragment, which is passed as the refresh listener.
        diaryRecyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        diaryRecyclerView.setAdapter(adapter);
        diaryRecyclerView.removeDefaultItemDecoration();

        // Once the default decoration is gone, the pinned-header decoration is the only decoration
        // on the list.
        itemDecoration = new PinnedHeaderDecoration();
        diaryRecyclerView.addItemDecoration(itemDecoration);
        adapter.setListener(new FootprintDiaryAdapter.EditStateListener() {
            @Override
            public void onAllSelectChanged(boolean isAllSelected) {
                // No checked-change listener is set on the box, so this only updates what is shown
                // and does not call setAllSelected back on the adapter.
                selectAllCheckBox.setChecked(isAllSelected);
            }

            @Override
            public void onEditDeleted() {
                // After a delete, select-all is cleared and the delete button is disabled until the
                // list loads again.
                selectAllCheckBox.setChecked(false);
                deleteButton.setEnabled(false);
            }
        });

        diaryRecyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScroll(ViewGroup viewGroup, int firstVisibleItemIndex, int visibleItemCount) {
                // Once the first visible row is 8 or more the button shows; nearer the top it
                // hides. Visibility flips only when the 500 ms fade ends.
                if (firstVisibleItemIndex >= 8 && backToTopView.getVisibility() == View.GONE) {
                    backToTopView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backToTopView.setVisibility(View.VISIBLE);
                        }
                    }).start();
                }else if (firstVisibleItemIndex < 8 && backToTopView.getVisibility() == View.VISIBLE) {
                    backToTopView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backToTopView.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }

            @Override
            public void onScrollStateChanged(ViewGroup viewGroup, int i) {

            }
        });
        footerView = createEmptyView();
    }

    /**
     * Flips the box, logs a click event only when it turns on, then pushes the new state to the
     * adapter, which reports changes back through onAllSelectChanged.
     */
    private void toggleSelectAll() {
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        if (selectAllCheckBox.isChecked()) {
            WDUT.commitClickEvent("footprint_edit_all");
        }
        adapter.setAllSelected(selectAllCheckBox.isChecked());
    }

    /**
     * The message depends on the box. When it is checked, the dialog asks whether to clear every
     * footprint in the list; otherwise it asks whether to delete the selected records. Nothing is
     * removed until the confirm button calls deleteSelected.
     */
    private void showDeleteDialog() {
        Bundle bundle = new Bundle();
        if (selectAllCheckBox.isChecked()) {
            bundle.putString("msg", "清空列表下所有的足迹？");
        } else {
            bundle.putString("msg", "确定删除所选择的浏览记录？");
        }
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
                adapter.deleteSelected();
                dialog.dismiss();
            }
        });

        // The 40-pixel left and right spacing and the transparent decor background leave only the
        // inflated dialog layout visible.
        dialog.setView(dialogView, 40, 0, 40, 0);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void loadData(String date, LoadCallback callback) {

    }

    @Override
    protected void initData() {
        // The loading state stays until handleResponse or the failure callback replaces it with
        // the data, retry or empty view.
        loadingLayout.showLoading();
        loadPage(0);
    }

    @Override
    public void onDestroy() {
        // diaryRecyclerView is assigned only in bindViews, so it is checked before the scroll
        // listener is detached.
        if (diaryRecyclerView != null) {
            diaryRecyclerView.removeOnScrollChangeListener();
        }

        super.onDestroy();
    }

    /**
     * Puts a FootPrintTimeBean title before each entry that starts a new date. Example: a first
     * page with dates A, A, B gives title A, A, A, title B, B. A next page with dates B, C, whose
     * lastResult date is B, gives B, title C, C. For the very first entry a bean is always added,
     * but when that entry's date is empty, neither its target type nor its date is set.
     */
    private List<BaseFootprintBean> buildItemsWithDates(List<FootprintDiaryResponse.DiaryResultBean> data) {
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
            // Each entry always follows its title, if it has one, so titles never come after their
            // entries.
            list.add(data.get(i));
        }

        return list;
    }

    /**
     * page is only a flag. 0 restarts at pageIndex 1 and forgets lastResult; any other value moves
     * pageIndex one forward. The index changes before the request is sent, and a later page that
     * fails moves it back, so the next pull-up asks for the same page.
     */
    private void loadPage(final int page) {
        FootprintRequest request = new FootprintRequest();
        if (page == 0) {
            pageIndex = 1;
            lastResult = null;
        } else {
            pageIndex++;
        }
        request.setPageIndex(pageIndex);
        request.setFooterType(2);
        FootprintApi api = ThorManager.getInstance().getService(FootprintApi.class);
        // The callback is built with this fragment, and both of its branches touch the fragment's
        // views.
        api.queryDiaries(request, new ThorLifecycleCallback<FootprintDiaryResponse>(this) {

            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, Object o) {
                FootprintDiaryResponse response = (FootprintDiaryResponse) o;
                handleResponse(thorStatus, response);
            }

            public void handleResponse(ThorStatus thorStatus, FootprintDiaryResponse response) {
                // These three calls end the loading, auto-load and refresh indicators for every
                // response, including null ones.
                loadingLayout.showData();
                diaryRecyclerView.onAutoLoadingFinish();
                diaryRecyclerView.onRefreshComplete();
                // A null first page leaves the retry view. A null later page moves pageIndex back,
                // so the next pull-up asks for the same page.
                if (response == null) {
                    if (page == 0) {
                        loadingLayout.showRetry();
                    } else {
                        pageIndex--;
                    }
                    return;
                }
                List<FootprintDiaryResponse.DiaryResultBean> result = response.getResult();
                // A null result list returns without changing the list or pageIndex.
                if (result == null) {
                    return;
                }
                // buildItemsWithDates has to run before lastResult is replaced, because it
                // compares the first new entry with the previous page's last entry.
                List<BaseFootprintBean> list = buildItemsWithDates(result);
                if (result.size() > 0) {
                    lastResult = result.get(result.size() - 1); // 每页最后一个使用
                }
                if (page == 0) {
                    if (result.size() == 0) {
                        // A view can have only one parent, so emptyView is taken out of any
                        // earlier container before it is shown again.
                        if (emptyView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) emptyView.getParent();
                            parent.removeAllViews();
                        }
                        loadingLayout.showCustomView(emptyView);
                    }
                    // setNewData runs even for an empty result, so a first-page load always
                    // replaces the old list, without the old end row, and delete works again.
                    diaryRecyclerView.getAdapter().removeFooterView(footerView);
                    deleteButton.setEnabled(true);
                    adapter.setNewData(list);
                } else {
                    // A non-empty later page is appended. An empty one marks the end: auto-loading
                    // is paused, so further scrolling sends no more requests, and footerView is
                    // moved to the end of the list.
                    if (result.size() > 0) {
                        adapter.addData(list);
                    } else {
                        if (footerView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) footerView.getParent();
                            parent.removeView(footerView);
                        }
                        diaryRecyclerView.pauseAutoLoading();
                        diaryRecyclerView.addFooterView(footerView);
                    }
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // A failed first page shows retry. A failed later page moves pageIndex back and
                // shows the error description as a toast. Both branches end the loading
                // indicators.
                if (page == 0) {
                    loadingLayout.showRetry();
                    diaryRecyclerView.onAutoLoadingFinish();
                    diaryRecyclerView.onRefreshComplete();
                } else {
                    pageIndex--;
                    diaryRecyclerView.onAutoLoadingFinish();
                    diaryRecyclerView.onRefreshComplete();
                    ToastManager.appDefaultToast(FootprintDiaryFragment.this.getContext(), e.getDescription());
                }
            }
        });
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onPullDownToRefresh() {
        // A pull-down clears select-all before the reload, because the adapter's selection is
        // replaced by the new first page.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(false);
        }
        loadPage(0);
    }

    @Override
    public void onPullUpToRefresh() {
        // Any non-zero argument means "next page", so 1 is only a flag here.
        loadPage(1);
    }

    @Override
    public <T extends FootprintAdapter> T getPresenter() {
        // No presenter is supplied, so callers get null.
        return null;
    }
}
