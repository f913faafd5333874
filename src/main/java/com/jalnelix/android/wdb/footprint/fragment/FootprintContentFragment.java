/*
 * Shows the user's browsed content as a two-column staggered grid that is paged from the server,
 * with date headers between days, a manage mode for selecting and deleting records, and exposure
 * tracking. Every load goes through loadPage and then requestFootprints. A type 0 load resets
 * pageIndex and lastContent and replaces the adapter data, while any other type appends the next
 * page. buildItems turns each page of Content into a list with headers, using lastContent to carry
 * the date across pages. Feed ids seen on screen build up in normalTargetIds and are sent in one
 * batch in onDestroyView.
 */
package com.jalnelix.android.wdb.footprint.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.Content;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.RecFeedsResponse;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;
import com.jalnelix.android.wdb.footprint.view.WDStaggeredGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.FootprintAdapter;
import unnamed.FootprintApi;
import unnamed.FootprintCardAdapter;
import unnamed.FootprintMoreHolder;
import unnamed.StaggeredSpacingDecoration;

/**
 * Implements MoreClickListener so that tapping the "more" item loads the next page in the same way
 * as a pull-up.
 */
public class FootprintContentFragment extends BaseFootprintFragment implements FootprintMoreHolder.MoreClickListener {

  private LinearLayout goodsManageLayout;
  private LinearLayout selectLayout;
  private AppCompatCheckBox selectAllCheckBox;
  private TextView checkoutText;
  private Button deleteButton;
  private FootprintCardAdapter adapter;
  /**
   * Last Content of the most recently loaded page. buildItems compares the next page's first date
   * against it, and each type 0 load resets it to null.
   */
  private Content lastContent;
  private Set<String> promotionTargetIds = new HashSet<>();
  /**
   * Ids of the content feeds that have been exposed. Being a set, a feed scrolled past many times
   * is still reported only once in onDestroyView.
   */
  private Set<String> normalTargetIds = new HashSet<>();
  private WDLoadingLayout loadingLayout;

  @Override
  public FootprintAdapter getPresenter() {
    return getAdapter();
  }

  public static FootprintContentFragment newInstance() {
    return new FootprintContentFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.wdb_footprint_fragment_base, container, false);
  }

  @Override
  protected void initViews(View view) {
    // bindViews must run first, because setupRecyclerView uses recyclerView and the other views it
    // assigns.
    bindViews(view);
    setupRecyclerView();
  }

  private void bindViews(View view) {
    recyclerView = view.findViewById(R.id.rv_content);
    loadingLayout = view.findViewById(R.id.loading_layout);
    goodsManageLayout = view.findViewById(R.id.layout_footprint_goods_manage);
    selectLayout = view.findViewById(R.id.layout_manage_select);
    selectAllCheckBox = view.findViewById(R.id.checkbox_foot_print_goods_select_all);
    deleteButton = view.findViewById(R.id.btn_foot_print_goods_delete);
    checkoutText = view.findViewById(R.id.layout_checkout_text);
    backTopView = view.findViewById(R.id.iv_back_to_top);
    backTopView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        recyclerView.smoothScrollToTop();
        WDUT.commitClickEvent("footprint_backtop");
      }
    });
    loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
      @Override
      public void onRetry(Object o) {
        // Retry reruns initData, which loads the first page for the current date.
        initData();
      }
    });
    // Swallow clicks so they don't reach the list underneath
    selectLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDeleteDialog();
      }
    });
    // Delete starts disabled and is enabled only when the selection listener reports a non-zero
    // count.
    if (selectAllCheckBox != null) {
      deleteButton.setEnabled(false);
    }
  }

  private void setupRecyclerView() {
    adapter = new FootprintCardAdapter(this);
    adapter.setNeedFullSpanInStaggeredGrid(true);
    // BOTH enables pull-down and pull-up, and both are delivered to this fragment through
    // setOnRefreshListener.
    recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
    recyclerView.setAdapter(adapter);
    recyclerView.removeDefaultItemDecoration();
    recyclerView.openPreLoading();
    recyclerView.setOnRefreshListener(this);
    recyclerView.addItemDecoration(new StaggeredSpacingDecoration(getContext()));
    WDStaggeredGridLayoutManager layoutManager = new WDStaggeredGridLayoutManager(2, 1);
    recyclerView.setLayoutManager(layoutManager);
    initScrollListener();
    recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {

      @Override
      public void triggerReport(int startIndex, int endIndex) {
        List<FootPrintCard> data = adapter.getData();
        for (int i = startIndex; i < endIndex; i++) {
          FootPrintCard card = data.get(i);
          if (card.getTargetType() == 0) {
            Content content = (Content) card;
            NullMap map = new NullMap();
            map.put("feedId", content.feedId);
            map.put("author_id", content.authorInfo != null ? content.authorInfo.authorId : "");
            map.put("positionIndex", String.valueOf(i));
            UTUtil.commitItemExposure(2201, map, "footprint", "content");
            normalTargetIds.add(content.feedId);
          }
        }
      }
    });
    adapter.setSelectionListener(new FootprintAdapter.SelectionListener() {
      @Override
      public void onCheckedCountChanged(int selectSize) {
        // Shows the selected count and allows delete only when at least one card is checked.
        deleteButton.setEnabled(selectSize != 0);
        checkoutText.setText(String.valueOf(selectSize));
      }

      @Override
      public void onEmptyStateChanged(boolean empty) {
        // An empty list hides the page. Otherwise the loading view is shown and, after 1000 ms, a
        // pull-down refresh runs on this thread's looper.
        if (empty) {
          onHide();
        } else {
          loadingLayout.showLoading();
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              onPullDownToRefresh();
            }
          }, 1000);
        }
      }
    });
    // Created once and reused as the footer that appears when a load-more returns nothing.
    placeholderView = createEmptyView();
  }

  @Override
  protected void initData() {
    loadingLayout.showLoading();
    loadPage(0, getCurrentDate(), null);
  }

  @Override
  protected void loadData(String queryTime, LoadCallback callback) {
    loadPage(0, queryTime, callback);
  }

  @Override
  public void refresh() {
    // Clears every card through the adapter and requests nothing.
    adapter.deleteAll();
  }

  public FootprintCardAdapter getAdapter() {
    return adapter;
  }

  private void showDeleteDialog() {
    Bundle args = new Bundle();
    args.putString("msg", "确定删除所选择的浏览记录？");
    // The dialog is created before its views so that both buttons can dismiss it. Only the yes
    // button deletes the selected cards.
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
    dialog.getWindow().setDimAmount(0.4f);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView = inflater.inflate(R.layout.wdb_footprint_item_dialog_no_title, null);
    TextView cancel = dialogView.findViewById(R.id.dialog_cancel);
    TextView msgView = dialogView.findViewById(R.id.dialog_msg);
    msgView.setText(args.getString("msg"));
    cancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialogView.findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        adapter.deleteSelected();
        dialog.dismiss();
      }
    });
    // Adds 40 pixels of spacing left and right. The transparent decor background lets the inflated
    // layout supply the dialog's look.
    dialog.setView(dialogView, 40, 0, 40, 0);
    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    dialog.show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The collected ids are sent after super.onDestroyView. The result and any failure are only
    // logged.
    BatchReportExposureFooterRequest request = new BatchReportExposureFooterRequest();
    request.setNormalTargetIdList(new ArrayList<String>(normalTargetIds));
    request.setPromotionTargetIdList(new ArrayList<String>(promotionTargetIds));
    ThorManager.getInstance().getService(FootprintApi.class).batchReportExposure(
        request, new ThorLifecycleCallback<Boolean>(this) {
          @Override
          public void onSuccessWithLifecycle(ThorStatus thorStatus, Object result) {
            handleResult(thorStatus, (Boolean) result);
          }

          public void handleResult(ThorStatus thorStatus, Boolean result) {
            Log.i("footprint", "report success:" + result);
          }

          @Override
          public void onFailureWithLifecycle(ThorException e) {
            Log.e("footprint_goods", e.getDescription());
          }
        });
  }

  @Override
  public void onDestroy() {
    // The scroll listener is removed before super.onDestroy, and only when the list was created.
    if (recyclerView != null) {
      recyclerView.removeOnScrollChangeListener();
    }
    super.onDestroy();
  }

  /**
   * Inserts a date header before each run of same-day content. For example, a first load with days
   * A, A, B gives header A, c1, c2, header B, c3. If a later page has days B, C and lastContent
   * was on day B, it gives c4, header C, c5. On a first load the header is always added, but it
   * gets no type or date when the first date is empty. Null or empty input returns an empty list.
   */
  private List<BaseFootprintBean> buildItems(List<Content> contentList) {
    List<BaseFootprintBean> items = new ArrayList<>();
    if (contentList == null || contentList.size() == 0) {
      return items;
    }
    for (int i = 0; i < contentList.size(); i++) {
      if (i == 0 && lastContent == null) {
        // 每一次初始化加载都得刷新时间头
        FootPrintTimeBean timeBean = new FootPrintTimeBean();
        String date = contentList.get(i).getDate();
        if (!TextUtils.isEmpty(date)) {
          timeBean.setTargetType(FootPrintCard.ITEM_TITLE);
          timeBean.setDate(date);
        }
        items.add(timeBean);
      } else if (i == 0 && lastContent != null) {
        // 上拉加载更多只在出现下一天的第一个浏览记录时刷新
        String date = contentList.get(i).getDate();
        if (!TextUtils.equals(date, lastContent.getDate())) {
          FootPrintTimeBean timeBean = new FootPrintTimeBean();
          timeBean.setTargetType(FootPrintCard.ITEM_TITLE);
          timeBean.setDate(date);
          items.add(timeBean);
        }
      } else {
        String date = contentList.get(i).getDate();
        String preDate = contentList.get(i - 1).getDate();
        if (!TextUtils.equals(date, preDate)) {
          FootPrintTimeBean timeBean = new FootPrintTimeBean();
          timeBean.setTargetType(FootPrintCard.ITEM_TITLE);
          timeBean.setDate(date);
          items.add(timeBean);
        }
      }
      items.add(contentList.get(i));
    }
    return items;
  }

  private void loadPage(int type, String queryTime, final LoadCallback callback) {
    // Type 0 starts over: it drops the placeholder footer, reopens preloading, and sets pageIndex
    // back to 1 with no lastContent. Other types keep the paging state and ignore the callback.
    if (type == 0) {
      recyclerView.getAdapter().removeFooterView(placeholderView);
      recyclerView.openPreLoading();
      pageIndex = 1;
      lastContent = null;
      requestFootprints(type, queryTime, callback);
    } else {
      requestFootprints(type, queryTime, null);
    }
  }

  private void requestFootprints(final int type, final String queryTime,
      final LoadCallback callback) {
    FootprintRequest request = new FootprintRequest();
    request.setPageIndex(pageIndex);
    // Pages hold 32 items. When queryTime parses as yyyy-MM-dd, the day after it is sent as the
    // end time. If it fails to parse, the stack trace is printed and the request goes out without
    // an end time.
    request.setPageSize(32);
    request.setFooterType(3);
    if (!TextUtils.isEmpty(queryTime)) {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      try {
        Date date = dateFormat.parse(queryTime);
        String endTime = dateFormat.format(nextDay(date));
        request.setQueryEndTime(endTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    ThorManager.getInstance().getService(FootprintApi.class).queryFeeds(request,
        new ThorLifecycleCallback<RecFeedsResponse>(this) {
          @Override
          public void onSuccessWithLifecycle(ThorStatus thorStatus, Object object) {
            handleResponse(thorStatus, (RecFeedsResponse) object);
          }

          public void handleResponse(ThorStatus status, RecFeedsResponse response) {
            // Every response first restores the normal layout and stops the refresh indicator.
            loadingLayout.showNormal();
            recyclerView.onRefreshComplete();
            // A null response shows the error view only on a first-page load. A load-more just
            // ends.
            if (response == null) {
              if (type == 0) {
                loadingLayout.showError();
              }
              return;
            }
            List<Content> contentList = response.result;
            List<BaseFootprintBean> items = buildItems(contentList);
            if (type == 0) {
              // When the items don't match the queried day and isRequested holds, a toast appears
              // and a non-null callback gets true, leaving the current list in place. If there is
              // no callback, or isRequested is false, the page is hidden and auto loading pauses.
              if (!isDateMatched(items, queryTime)) {
                if (isRequested()) {
                  ToastManager.appDefaultToast(getContext(), "这一天没有浏览足迹哦～");
                  if (callback != null) {
                    callback.onResult(true);
                    return;
                  }
                }
                onHide();
                recyclerView.pauseAutoLoading();
                return;
              }
              if (callback != null) {
                callback.onResult(false);
              }
              onShow();
            }
            // lastContent is updated before the items are shown, so the next page's headers
            // compare against this page's last date.
            if (contentList != null && contentList.size() > 0) {
              lastContent = contentList.get(contentList.size() - 1);
            }
            if (type == 0) {
              // After page 1 succeeds, pageIndex becomes 2 so that the next load-more asks for
              // page 2. callReport then reports the items that are now visible.
              pageIndex++;
              adapter.setNewData(items);
              recyclerView.callReport();
            } else {
              // An empty load-more pauses auto loading and leaves pageIndex unchanged. If the page
              // isn't hidden, the placeholder is detached from any earlier parent and added as the
              // list footer.
              if (contentList == null || contentList.size() <= 0) {
                recyclerView.pauseAutoLoading();
                if (!hidden) {
                  if (placeholderView.getParent() != null) {
                    ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
                  }
                  recyclerView.addFooterView(placeholderView);
                }
                return;
              }
              pageIndex++;
              adapter.insertBeforeFooter(items);
            }
          }

          @Override
          public void onFailureWithLifecycle(ThorException e) {
            // On failure, preloading is closed and the refresh indicator stops. A first-page
            // failure shows the error view, while a load-more failure shows the error text as a
            // toast.
            recyclerView.closePreLoading();
            recyclerView.onRefreshComplete();
            if (type == 0) {
              loadingLayout.showError();
            } else {
              ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
          }
        });
  }

  public void setManageMode(int selectMode) {
    // Returns before touching the adapter if the views are not bound yet. Mode 0 hides the manage
    // bar. Any other mode shows it, unchecks select-all, and disables delete when the list is
    // empty.
    if (goodsManageLayout == null) {
      return;
    }
    if (selectMode == 0) {
      goodsManageLayout.setVisibility(View.GONE);
    } else {
      goodsManageLayout.setVisibility(View.VISIBLE);
      selectAllCheckBox.setChecked(false);
      List data = adapter.getData();
      if (data != null && data.size() == 0) {
        deleteButton.setEnabled(false);
      }
    }
    adapter.setSelectMode(selectMode);
  }

  public void onPullDownToRefresh() {
    // Unchecks select-all before reset, so a refreshed list doesn't start with a stale checked
    // state.
    if (selectAllCheckBox != null) {
      selectAllCheckBox.setChecked(false);
    }
    reset();
  }

  public void onPullUpToRefresh() {
    // Loads the page held in pageIndex for the current date and appends it without a callback.
    loadPage(1, getCurrentDate(), null);
  }

  @Override
  public void onMoreClick() {
    loadPage(1, getCurrentDate(), null);
  }
}
