/*
 * Shows the user's browsed-goods history as a three-column grid with date headers, an optional ad
 * header, a manage mode for selecting and deleting entries, and recommended goods once the history
 * runs out. A reload (initData, loadData, or reset after pull-down) goes through requestPage with
 * page type 0, which resets the paging fields and calls fetchFootprints; that method queries
 * history and turns each page into date-headed cards for the adapter. Next pages use page type 1.
 * After one comes back empty, loadRecommendGoods sets needReload, and further next-page requests
 * fetch recommendations instead of history until a pull-down clears the flag. Item ids seen by
 * exposure tracking are collected in two sets and sent in one batch from onDestroyView.
 */
package com.jalnelix.android.wdb.footprint.fragment;

import android.os.Build;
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

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.transformers.TransformerADHelper;
import com.jalnelix.android.wdb.business.common.transformers.listener.RemoveListener;
import com.jalnelix.android.wdb.business.common.transformers.listener.RenderWebViewListener;
import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FooterItem;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsV2Response;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.bean.guessyoulike.RecommendItemTitle;
import com.jalnelix.android.wdb.footprint.bean.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;
import com.jalnelix.android.wdb.footprint.request.GuessYouLikeReqFoot;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.android.wdb.footprint.view.WdFootGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.transaction.WdTransaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.FootprintAdapter;
import unnamed.FootprintGoodsAdapter;
import unnamed.FootprintApi;
import unnamed.FootprintMoreHolder;
import unnamed.GridSpacingDecoration;

/**
 * 浏览足迹商品页面
 */
public class FootprintGoodsFragment extends BaseFootprintFragment implements FootprintMoreHolder.MoreClickListener {

    /**
     * Page number sent with each recommendation request; requestPage resets it to 1 on reload, and
     * it advances only after a batch that is not marked as the last page.
     */
    private int recommendPage;
    private WDLoadingLayout loadingLayout;

    private LinearLayout selectLayout;
    private AppCompatCheckBox selectAllCheckBox;
    private Button deleteButton;
    private TextView checkoutText;
    private LinearLayout manageLayout;

    private FootprintGoodsAdapter goodsAdapter;

    private View footView;
    /**
     * Holds at most one FooterItem. While it is non-empty, repeated empty history pages do not add
     * the end footer again; it is cleared whenever a page of goods is shown.
     */
    private List<FooterItem> footerItems = new ArrayList<>();
    private NoFootprintView noFootprintView;
    /**
     * Last goods of the most recently shown history page, or null right after a reload.
     * buildItemsWithDates uses it to decide whether the next page's first item needs its own date
     * header.
     */
    private FootprintGoodsV2Response.GoodsResultBean lastGoods;

    /**
     * Base-class hook that returns the goods adapter.
     */
    @Override
    public FootprintAdapter getPresenter() {
        return getGoodsAdapter();
    }

    /**
     * Item ids reported as exposed, deduplicated by the sets: discounted cards go here and plain
     * goods cards go in normalIds. Both sets are sent together in onDestroyView.
     */
    private Set<String> promotionIds = new HashSet<>();
    private Set<String> normalIds = new HashSet<>();

    public static FootprintGoodsFragment newInstance() {
        return new FootprintGoodsFragment();
    }

    /**
     * Every goods entry loaded since the last reload, in load order. It is replaced on page type 0
     * and appended to otherwise, and loadRecommendGoods uses it to seed the recommendation
     * request.
     */
    List<FootprintGoodsV2Response.GoodsResultBean> goodsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.wdb_footprint_fragment_base, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        // bindViews must run first, because initRecyclerView passes noFootprintView to the adapter
        // and wires listeners that use the checkbox, delete button and count text.
        bindViews(contentView);
        initRecyclerView();
    }

    /**
     * Created lazily by showAdHeader; it is set back to null only when the ad is removed for good.
     */
    private TransformerADView adView;
    private View adHeaderView;
    // 0: ad deleted, 1: ad hidden, 2: ad shown
    private int adState = 2;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setClipToOutline(true);
        }
        loadingLayout = view.findViewById(R.id.loading_layout);
        manageLayout = view.findViewById(R.id.layout_footprint_goods_manage);
        selectLayout = view.findViewById(R.id.layout_manage_select);
        selectAllCheckBox = view.findViewById(R.id.checkbox_foot_print_goods_select_all);
        deleteButton = view.findViewById(R.id.btn_foot_print_goods_delete);
        checkoutText = view.findViewById(R.id.layout_checkout_text);

        backTopView = view.findViewById(R.id.iv_back_to_top);

        // Retry after an error runs a full first-page reload.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object object) {
                initData();
            }
        });

        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToTop();
                WDUT.commitClickEvent("footprint_backtop");
            }
        });

        noFootprintView = new NoFootprintView(getContext());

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

        // Delete starts disabled; the adapter's selection listener enables it once at least one
        // item is checked.
        deleteButton.setEnabled(false);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(false);
        }
    }

    private void initRecyclerView() {
        goodsAdapter = new FootprintGoodsAdapter(this, noFootprintView);
        goodsAdapter.setNeedFullSpanInStaggeredGrid(true);
        recyclerView.setOnRefreshListener(this);
        // Mode BOTH allows pull-up paging as well as pull-down refresh; initData later narrows
        // this to pull-from-start until the footer is clicked.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.setAdapter(goodsAdapter);

        // Replaces the default decoration so only GridSpacingDecoration spaces the grid cells.
        recyclerView.removeDefaultItemDecoration();
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        initScrollListener();
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScroll(ViewGroup view, int firstVisibleItemIndex, int visibleItemCount) {
                Log.d("onScrollxx", String.valueOf(firstVisibleItemIndex));
                // Clears the adapter's selected item with an empty id and -1 once the list has
                // scrolled past it. For example, with selectedPosition 10, firstVisibleItemIndex
                // 12 and visibleItemCount 6, both tests pass and the selection is reset.
                if (firstVisibleItemIndex > goodsAdapter.selectedPosition && visibleItemCount < goodsAdapter.selectedPosition) {
                    goodsAdapter.selectItem("", -1);
                }
            }

            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {

            }
        });
        WdFootGridLayoutManager wdFootGridLayoutManager = new WdFootGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(wdFootGridLayoutManager);
        recyclerView.openPreLoading();

        // Edit-mode callbacks from the adapter: open the similar-items page, mirror the adapter's
        // all-selected state onto the checkbox, and reset the checkbox and delete button when the
        // adapter clears.
        goodsAdapter.setEditCallback(new FootprintGoodsAdapter.EditCallback() {
            @Override
            public void onFindSimilar(String itemId) {
                WdTransaction.getInstance().toSimilarPage(itemId);
            }

            @Override
            public void onSelectAllChanged(boolean selected) {
                selectAllCheckBox.setChecked(selected);
            }

            @Override
            public void onClear() {
                selectAllCheckBox.setChecked(false);
                deleteButton.setEnabled(false);
            }
        });

        // Keeps the manage bar in step with the adapter: the delete button is enabled only for a
        // non-zero checked count, and the count is shown as text.
        goodsAdapter.setSelectionListener(new FootprintAdapter.SelectionListener() {
            @Override
            public void onCheckedCountChanged(int size) {
                deleteButton.setEnabled(size != 0);
                checkoutText.setText(String.valueOf(size));
            }

            @Override
            public void onEmptyStateChanged(boolean empty) {
                // An empty list hides the history (ad removed, recommendations loaded). A
                // non-empty list shows the loader and, after 1000 ms, runs the same reset as a
                // pull-down refresh.
                if (empty) {
                    onHide();
                } else {
                    loadingLayout.showLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPullDownToRefresh();
                        }
                    }, 1000L);

                }
            }
        });

        // Reports exposure for adapter positions from startPosition up to but not including
        // endPosition, all under event 2201 and page "footprint". Goods and discounted cards carry
        // shop, item, together-buy and discount tags, and also add their item id to the batch
        // sets. Recommended cards send spoor instead. The expand-more card sends an empty map with
        // an extra "expandMore" argument.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startPosition, int endPosition) {
                List<FootPrintCard> data = goodsAdapter.getData();
                for (int i = startPosition; i < endPosition; i++) {
                    FootPrintCard card = data.get(i);
                    if (card.getTargetType() == FootPrintCard.ITEM_GOODS) {
                        FootprintGoodsV2Response.GoodsResultBean goods = (FootprintGoodsV2Response.GoodsResultBean) card;
                        normalIds.add(goods.getItemId());
                        NullMap<String, String> param = new NullMap<>();
                        param.put("shopId", String.valueOf(goods.getSellerId()));
                        param.put("itemId", goods.getItemId());
                        param.put("bothbuyTag", goods.isShowTogetherBuy ? String.valueOf(1) : String.valueOf(0));
                        param.put("discountTag", String.valueOf(0));
                        param.put("positionIndex", String.valueOf(i));
                        param.put("adsk", goods.adsk);
                        if (!TextUtils.isEmpty(goods.getTogetherBuyRedirectUrl())) {
                            param.put("url", goods.getTogetherBuyRedirectUrl());
                        }
                        UTUtil.commitItemExposure(2201, param, "footprint");
                    } else if (card.getTargetType() == FootPrintCard.ITEM_DISCOUNT) {
                        FootprintPromotionResponse.ItemPromotionFooterListBean promotion = (FootprintPromotionResponse.ItemPromotionFooterListBean) card;
                        promotionIds.add(promotion.getItemId());
                        NullMap<String, String> param = new NullMap<>();
                        param.put("shopId", promotion.getSellerId());
                        param.put("itemId", promotion.getItemId());
                        param.put("bothbuyTag", promotion.isShowTogetherBuy() ? String.valueOf(1) : String.valueOf(0));
                        param.put("discountTag", String.valueOf(1));
                        param.put("positionIndex", String.valueOf(i));
                        param.put("adsk", promotion.adsk);
                        if (!TextUtils.isEmpty(promotion.getTogetherBuyRedirectUrl())) {
                            param.put("url", promotion.getTogetherBuyRedirectUrl());
                        }
                        UTUtil.commitItemExposure(2201, param, "footprint");
                    } else if (card.getTargetType() == FootPrintCard.ITEM_GLIKE_GOODS) {
                        RecommendItemModel model = (RecommendItemModel) card;
                        NullMap<String, String> param = new NullMap<>();
                        param.put("shopId", model.sellerId);
                        param.put("itemId", model.itemId);
                        param.put("adsk", model.adsk);
                        param.put("spoor", model.spoor);
                        param.put("positionIndex", String.valueOf(i));
                        UTUtil.commitItemExposure(2201, param, "footprint");
                    } else if (card.getTargetType() == FootPrintCard.EXPAND_MORE) {
                        UTUtil.commitItemExposure(2201, new HashMap<String, String>(), "footprint", "expandMore");
                    }
                }
            }
        });

        // Expanding the history re-enables pull-up paging and canLoadMore, drops the adapter's
        // last card, and requests the next page.
        goodsAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
                canLoadMore = true;
                goodsAdapter.remove(goodsAdapter.getData().size() - 1);
                requestPage(1, getCurrentDate(), null);
                WDUT.trackClickEvent("expandMore");

            }
        });
        footView = createEmptyView();
    }

    @Override
    protected void initData() {
        // A first load shows the full-page loader and allows only pull-down until the user expands
        // the list.
        loadingLayout.showLoading();
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_START);
        requestPage(0, getCurrentDate(), null);
    }

    @Override
    protected void loadData(String date, LoadCallback callback) {
        requestPage(0, date, callback);
    }

    @Override
    public void refresh() {
        // Clears the footprint data through the adapter.
        goodsAdapter.clearAllFootprints();
    }

    private void toggleSelectAll() {
        // The checkbox sits inside a clickable layout, so its state is flipped by hand. The click
        // event is tracked only when it becomes checked, and the new state is then pushed to the
        // adapter.
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        if (selectAllCheckBox.isChecked()) {
            WDUT.commitClickEvent("footprint_edit_all");//当勾选全选时，统计
        }
        goodsAdapter.setAllSelected(selectAllCheckBox.isChecked());
    }

    private void showDeleteDialog() {
        // The bundle only carries the confirmation text into the dialog's message view.
        Bundle bundle = new Bundle();
        bundle.putString("msg", "确定删除所选择的浏览记录？");
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Dims the background to 40 % behind a custom layout. The layout gets 40 px side insets,
        // and the decor view is made transparent so the layout's own background shows.
        dialog.getWindow().setDimAmount(0.4f);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_footprint_item_dialog_no_title, null);
        TextView cancelView = dialogView.findViewById(R.id.dialog_cancel);
        TextView msgView = dialogView.findViewById(R.id.dialog_msg);
        msgView.setText(bundle.getString("msg"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView ensureView = dialogView.findViewById(R.id.dialog_yes);
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming deletes the checked items through the adapter before the dialog
                // closes.
                goodsAdapter.deleteSelectedItems();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView, 40, 0, 40, 0);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends every collected normal and promotion item id in one batch request, copied from the
        // sets into new lists. The callbacks only log the outcome.
        BatchReportExposureFooterRequest request = new BatchReportExposureFooterRequest();
        request.setNormalTargetIdList(new ArrayList<>(normalIds));
        request.setPromotionTargetIdList(new ArrayList<>(promotionIds));
        ThorManager.getInstance().getService(FootprintApi.class).batchReportExposure(request, new ThorLifecycleCallback<Boolean>(this) {
            @Override
            protected void onSuccessWithLifecycle(ThorStatus status, Boolean result) {
                handleReport(status, result);
            }

            protected void handleReport(ThorStatus status, Boolean result) {
                Log.i("footprint", "report success:" + result);
            }

            @Override
            protected void onFailureWithLifecycle(ThorException ex) {
                Log.e("footprint_goods", ex.getDescription());
            }
        });
    }


    @Override
    public void onDestroy() {
        // Detaches the scroll listener before the base class tears down.
        if (recyclerView != null) {
            recyclerView.removeOnScrollChangeListener();
        }
        super.onDestroy();
    }

    /**
     * Returns the page's goods with a FootPrintTimeBean header inserted before each change of
     * date. With lastGoods null and dates A, A, B, the result is header A, goods 1, goods 2,
     * header B, goods 3. If the next page starts with date B and lastGoods has date B, no header
     * is added. On a first page whose first date is empty, the header bean is still added, but
     * without a target type or date.
     */
    private List<BaseFootprintBean> buildItemsWithDates(List<FootprintGoodsV2Response.GoodsResultBean> goodsResultBeans) {
        List<BaseFootprintBean> beans = new ArrayList<>();
        if (goodsResultBeans == null || goodsResultBeans.size() == 0) {
            return beans;
        }

        // target type 3 is a date header
        for (int i = 0; i < goodsResultBeans.size(); i++) {
            if (i == 0 && lastGoods == null) {
                FootPrintTimeBean footPrintTimeBean = new FootPrintTimeBean();
                String date = goodsResultBeans.get(i).getDate();
                if (!TextUtils.isEmpty(date)) {
                    footPrintTimeBean.setTargetType(FootPrintCard.ITEM_TITLE);
                    footPrintTimeBean.setDate(date);
                }
                beans.add(footPrintTimeBean);
            } else if (i == 0 && lastGoods != null) {
                String date = goodsResultBeans.get(i).getDate();
                if (!TextUtils.equals(date, lastGoods.getDate())) {
                    FootPrintTimeBean footPrintTimeBean = new FootPrintTimeBean();
                    footPrintTimeBean.setTargetType(FootPrintCard.ITEM_TITLE);
                    footPrintTimeBean.setDate(date);
                    beans.add(footPrintTimeBean);
                }
            } else {
                String date = goodsResultBeans.get(i).getDate();
                String lastDate = goodsResultBeans.get(i - 1).getDate();
                if (!TextUtils.equals(date, lastDate)) {
                    FootPrintTimeBean footPrintTimeBean = new FootPrintTimeBean();
                    footPrintTimeBean.setTargetType(FootPrintCard.ITEM_TITLE);
                    footPrintTimeBean.setDate(date);
                    beans.add(footPrintTimeBean);
                }
            }
            beans.add(goodsResultBeans.get(i));
        }
        return beans;
    }

    /**
     * True until the first recommendation batch adds its title card, so the title appears once per
     * reload; requestPage sets it back on page type 0.
     */
    boolean firstPage = true;

    // pageType 0 reloads from the first page, 1 loads the next page
    private void requestPage(final int pageType, String date, final LoadCallback callback) {
        // A reload resets history paging to page 1, recommendations to page 1, the date-header
        // anchor and the title flag, and reopens preloading. A next page keeps all of these and
        // drops the callback.
        if (pageType == 0) {
            recyclerView.openPreLoading();
            pageIndex = 1;
            lastGoods = null;
            recommendPage = 1;
            firstPage = true;
            fetchFootprints(pageType, date, callback);
        } else {
            fetchFootprints(pageType, date, null);
        }
    }

    /**
     * Without an ad view: nothing happens if the ad was deleted (state 0). Otherwise the view is
     * created, and a close from the ad removes it for good; it is attached as a header only when
     * the state is 2. With an existing view: a hidden ad (state 1) is re-attached unless the
     * fragment is hidden, and a shown ad just reloads its web content.
     */
    public void showAdHeader() {
        if (adView == null) {
            if (adState == 0) {
                return;
            }
            adView = new TransformerADView(getActivity());
            adView.setBackgroundResource(R.drawable.wdb_footprint_viewpag_bg);
            adView.setCodeName("footprint_cybertron_space");
            adView.setRemoveListener(new RemoveListener() {
                @Override
                public void remove() {
                    removeAdHeader(true);
                }
            });
            if (adView.getParent() == null) {
                // When the ad is hidden, the new view stays unattached but is kept in adView, so a
                // later call takes the state-1 branch and attaches it.
                if (adState != 2) {
                    return;
                }
                recyclerView.addHeaderView(adView);
                TransformerADHelper.getInstance().registerADView(getActivity(), adView);
                adView.setRenderWebViewListener(new RenderWebViewListener() {
                    @Override
                    public void onRenderSuccess() {
                        // After the ad renders, a -15 dp top margin pulls it up over the space
                        // above it.
                        if (adView != null && adView.getLayoutParams() != null) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                            layoutParams.topMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), -15f);
                            adView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        } else {
            if (adState == 1) {
                if (hidden) {
                    return;
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                recyclerView.addHeaderView(adView);
                adState = 2;
            } else {
                adView.refreshWebView();
            }
        }
    }

    /**
     * Does nothing when no ad view exists, leaving adState unchanged. Passing true drops the view
     * and sets state 0, so showAdHeader never recreates it; passing false sets state 1 so the ad
     * can be restored.
     */
    public void removeAdHeader(boolean deleteView) {
        if (adView != null) {
            recyclerView.removeHeadView(adView);
            if (deleteView) {
                adView = null;
                adState = 0;
            } else {
                adState = 1;
            }
        }
    }


    /**
     * Gates onPullUpToRefresh. It starts false and is set true by the expand footer click.
     */
    private boolean canLoadMore = false;
    /**
     * Set by loadRecommendGoods; while true, next-page requests fetch recommendations instead of
     * history. Pull-down refresh clears it, and so does the start of any history request.
     */
    private boolean needReload = false;

    private void fetchFootprints(int pageType, String date, final LoadCallback callback) {
        // Once history is exhausted, a next-page request goes straight to recommendations and
        // sends no history query.
        if (pageType == 1) {
            if (needReload) {
                loadRecommendGoods(firstPage);
                return;
            }
        }
        needReload = false;
        FootprintRequest request = new FootprintRequest();
        request.setPageIndex(pageIndex);
        // History is requested 50 entries per page.
        request.setPageSize(50);
        request.setFooterType(0);
        // A yyyy-MM-dd date is parsed, passed through nextDay, and the result is sent as the query
        // end time. If the date cannot be parsed, the stack trace is printed and the query goes
        // out without an end time.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date sDate = null;
            try {
                sDate = sdf.parse(date);
                Date nextDay = nextDay(sDate);
                request.setQueryEndTime(sdf.format(nextDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ThorManager.getInstance().getService(FootprintApi.class).queryGoods(request, new ThorLifecycleCallback<FootprintGoodsV2Response>(this) {
            @Override
            protected void onSuccessWithLifecycle(ThorStatus status, FootprintGoodsV2Response result) {
                handleResponse(status, result);
            }

            private void handleResponse(ThorStatus status, FootprintGoodsV2Response response) {
                // The loader and refresh indicator are cleared before the response is checked. A
                // null response shows the error page only on a reload; a failed next page stays
                // silent here.
                loadingLayout.showNormal();
                recyclerView.onRefreshComplete();
                if (response == null) {
                    if (pageType == 0) {
                        loadingLayout.showError();
                    }
                    return;
                }
                // An empty page stops automatic loading at the end of the list.
                if (response.getResult().size() == 0) {
                    recyclerView.pauseAutoLoading();
                }
                List<FootprintGoodsV2Response.GoodsResultBean> results = response.getResult();

                if(pageType == 0) {
                    goodsList = new ArrayList<>();
                }
                goodsList.addAll(results);

                List<BaseFootprintBean> beans = buildItemsWithDates(results);

                // The page is shown when it matches the requested date, or whenever it is a next
                // page. Here a waiting callback receives false; the no-match branch below passes
                // true.
                if (isDateMatched(beans, date) || pageType != 0) {
                    onShow();
                    if (callback != null) {
                        callback.onResult(false);
                    } else if (goodsAdapter.getEditMode() == 0 && pageType == 0) {
                        showAdHeader();
                    }
                    if (results.size() > 0) {
                        lastGoods = results.get(results.size() - 1);
                    }
                    // On reload, the page index advances, an EXPAND_MORE card is appended after
                    // the goods, and the adapter's data is replaced. callReport then triggers
                    // exposure reporting.
                    if (pageType == 0) {
                        pageIndex++;
                        BaseFootprintBean bean = new BaseFootprintBean();
                        bean.setTargetType(FootPrintCard.EXPAND_MORE);
                        beans.add(bean);
                        goodsAdapter.setNewData(beans);
                        recyclerView.callReport();
                        footerItems.clear();
                    } else {
                        if (beans.size() > 0) {
                            pageIndex++;
                            goodsAdapter.addFootprints(beans);
                            footerItems.clear();
                        } else {
                            // An empty next page adds the end footer once and then starts
                            // recommendations, which sets needReload for later pages.
                            if (footerItems.size() == 0) {
                                FooterItem footerItem = new FooterItem();
                                footerItems.add(footerItem);
                                goodsAdapter.addData(footerItems);
                            }
                            loadRecommendGoods(firstPage);
                        }
                    }
                } else {
                    // When the chosen date has no footprints, a toast says so if isRequested is
                    // true. If a callback is also waiting, it gets true and the list stays as it
                    // is; in every other case the history is hidden.
                    if (isRequested()) {
                        ToastManager.appDefaultToast(getContext(), "这一天没有浏览足迹哦～");
                        if (callback != null) {
                            callback.onResult(true);
                            return;
                        }
                    }
                    onHide();
                }
            }

            @Override
            protected void onFailureWithLifecycle(ThorException ex) {
                // Failure stops preloading and the refresh indicator. A reload shows the error
                // page, and a next page shows the error text as a toast.
                recyclerView.closePreLoading();
                recyclerView.onRefreshComplete();
                if (pageType == 0) {
                    loadingLayout.showError();
                } else {
                    ToastManager.appDefaultToast(getContext(), ex.getDescription());
                }
            }
        });
    }

    /**
     * 加载推荐货品
     */
    private void loadRecommendGoods(final boolean first) {
        // Set before the edit-mode check, so history paging stays switched off even when no
        // recommendation request goes out.
        needReload = true;
        // skipped while in edit mode
        if (goodsAdapter.getEditMode() == 1) {
            return;
        }

        GuessYouLikeReqFoot guessYouLikeReqFoot = new GuessYouLikeReqFoot();
        guessYouLikeReqFoot.page = recommendPage;
        guessYouLikeReqFoot.source = "wd_zuji";
        JSONObject jsonObject = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seeds the request with up to 10 distinct item ids, each mapped to its view time; time is
        // treated as seconds and multiplied by 1000 for Date. Repeated item ids overwrite one
        // entry, so more than 10 goods may be scanned to reach 10 keys.
        for (int i = 0; i < goodsList.size(); i++) {
            jsonObject.put(goodsList.get(i).itemId, sdf.format(new Date(goodsList.get(i).time * 1000L)));
            if (jsonObject.size() >= 10) {
                break;
            }
        }
        guessYouLikeReqFoot.itemInfo = jsonObject.toJSONString();


        ThorManager.getInstance().getService(FootprintApi.class).guessYouLike(guessYouLikeReqFoot, new ThorLifecycleCallback<RecommendRespV2>(this) {
            @Override
            protected void onSuccessWithLifecycle(ThorStatus status, RecommendRespV2 result) {
                handleRecommend(status, result);
            }

            protected void handleRecommend(ThorStatus status, RecommendRespV2 result) {
                recyclerView.onRefreshComplete();
                // Only a non-empty batch is added. The first batch after a reload is preceded by a
                // RecommendItemTitle and clears firstPage. A last page stops auto loading;
                // otherwise the next call asks for the following page.
                if (result != null && result.items != null && result.items.size() != 0) {
                    List items = new ArrayList<>();
                    if (first) {
                        RecommendItemTitle recommendTitle = new RecommendItemTitle();
                        items.add(recommendTitle);
                        firstPage = false;
                    }
                    items.addAll(result.items);
                    goodsAdapter.addData(items);
                    if (result.lastPage) {
                        recyclerView.pauseAutoLoading();
                    } else {
                        recommendPage++;
                    }

                }
            }

            @Override
            protected void onFailureWithLifecycle(ThorException ex) {
                recyclerView.onRefreshComplete();
                recyclerView.closePreLoading();
                ToastManager.appDefaultToast(getContext(), ex.getDescription());
            }
        });
    }

    // mode 0 is normal, any other value is edit mode
    public void setManageMode(int mode) {
        // Before the views are bound, the call does nothing, not even updating the adapter's mode.
        if (manageLayout == null) {
            return;
        }
        if (mode == 0) {
            // Leaving edit mode hides the manage bar, restores the ad header and removes the
            // bottom padding.
            manageLayout.setVisibility(View.GONE);
            showAdHeader();
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            // Entering edit mode hides the ad (state 1) and clears select-all. A 51 dp bottom
            // padding keeps the last row above the manage bar, and delete stays disabled when the
            // list is empty.
            removeAdHeader(false);
            manageLayout.setVisibility(View.VISIBLE);
            selectAllCheckBox.setChecked(false);
            int height = AppUtil.DensityUtil.dip2px(getContext(), 51f);
            recyclerView.setPadding(0, 0, 0, height);

            List data = goodsAdapter.getData();
            if (data != null && data.size() == 0) {
                deleteButton.setEnabled(false);
            }
        }
        goodsAdapter.setEditMode(mode);
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down unchecks select-all and clears needReload, so later pages come from history
        // again, before the base class reset.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(false);
        }
        needReload = false;
        reset();
    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up pages only after the user has expanded the list.
        if (canLoadMore) {
            requestPage(1, getCurrentDate(), null);
        }
    }

    @Override
    public void onHide() {
        // Hiding the history also hides the ad header and fills the list with recommendations.
        super.onHide();
        removeAdHeader(false);
        loadRecommendGoods(firstPage);
    }

    public FootprintGoodsAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    @Override
    public void onMoreClick() {
        fetchFootprints(1, getCurrentDate(), null);
    }
}
