/*
 * Drives a footprint RecyclerView list that mixes goods rows, date headers, promotion goods, a
 * load-more footer, a guess-you-like title and items, and a bottom view supplied by the caller.
 * Each row's targetType doubles as its view type. A Boolean list at the same indices as the data
 * holds each row's edit-mode selection, and setNewData, add, addData and remove update it
 * alongside the data. The goods, date and promotion holders get the adapter as their notify
 * listener and call back into it to read the edit state, toggle rows or whole date groups, and
 * delete single rows. Deletions drop rows locally first and then call FootprintService, showing a
 * toast only when the call fails or returns null or false.
 */
package com.jalnelix.android.wdb.footprint.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintGLikeGoodsBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsResponse;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.thor.FootprintService;
import com.jalnelix.android.wdb.footprint.view.PinnedItemDecoration;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintDiscountVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintGLikeVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintGoodsVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintLoadMoreVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintSectionVH;
import com.jalnelix.android.wdb.footprint.viewholder.IFootprintGoodsNotifyListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pinned headers are answered through isPinnedPosition, and swipe menus from the base class are
 * closed through mItemManger before single-row deletes.
 */
public class FootprintGoodsAdapter extends BaseSwipeAdapter<BaseFootprintBean> implements
        PinnedItemDecoration.IPinnedCallback, IFootprintGoodsNotifyListener {

    /**
     * Edit-mode value set by updateDeleteState and handed back to holders through getAdapterState;
     * the adapter itself only stores it.
     */
    private int state = 0;
    /**
     * Host callback used by the select and delete paths without a null check, so it must be set
     * before those paths run.
     */
    private FindSimListener mFindSimListener;
    /**
     * One selection flag per adapter row at the same index, headers and footer rows included; a
     * new row starts with the current mSelectAll value.
     */
    private List<Boolean> mSelectList;
    /**
     * Whether everything is selected; it is also the starting flag for rows added by add and
     * addData, so rows loaded while select-all is on start selected.
     */
    private boolean mSelectAll = false;
    /**
     * Set when addData receives an empty page and passed to the load-more holder on each bind;
     * nothing in this class sets it back to false.
     */
    private boolean mIsGoodsEnd = false;
    /**
     * Number of rows appended by addGLikeData, which stay at the end of the data so addData can
     * insert goods before them; setNewData resets it to zero.
     */
    private int mGLikeCount;

    /**
     * load more VH 的回调
     */
    private FootprintLoadMoreVH.ILoadMoreCallback mCallback;

    /**
     * 底部 view
     */
    private View mNoView;

    /**
     * loadMoreCallback goes to every load-more holder, and noView becomes the view of type 9 rows.
     */
    public FootprintGoodsAdapter(FootprintLoadMoreVH.ILoadMoreCallback loadMoreCallback, View noView) {
        super();
        mSelectList = new ArrayList<>();
        mCallback = loadMoreCallback;
        mNoView = noView;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseFootprintBean item, int position) {
        if (holder == null){
            return;
        }

        // A divider shows only when a next row exists and is not a type 3 date header, e.g. with 6
        // rows, position 4 followed by a date header gets no line, and the last row never gets
        // one.
        boolean isShowLine = getData().size() > position+1 && getData().get(position+1).targetType != 3;

        //商品
        if (item instanceof FootprintGoodsResponse.GoodsResultBean) {
            ((FootprintGoodsVH) holder).bindData((FootprintGoodsResponse.GoodsResultBean) item, position, isShowLine);
            return;
        }

        //时间
        if (item instanceof FootPrintTimeBean) {
            ((FootprintSectionVH) holder).bindData((FootPrintTimeBean) item, position);
            return;
        }

        //优惠商品
        if (item instanceof FootprintPromotionResponse.ItemPromotionFooterListBean) {
            ((FootprintDiscountVH) holder).bindData((FootprintPromotionResponse.ItemPromotionFooterListBean) item, position, isShowLine);
            return;
        }

        //猜你喜欢商品
        if (item instanceof FootprintGLikeGoodsBean.GLikeBean && item.targetType == 8) {
            ((FootprintGLikeVH)holder).bindData((FootprintGLikeGoodsBean.GLikeBean)item);
            return;
        }

        // Type 6 is the load-more footer, which shows its end state once mIsGoodsEnd is set. A
        // guess-you-like bean without targetType 8 reaches this check and is not bound, and title
        // (7) and bottom view (9) rows have nothing to bind.
        if (item.targetType == 6) {
            ((FootprintLoadMoreVH) holder).bindData(mIsGoodsEnd);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // viewType is the row's targetType, so these cases must match the values the beans carry;
        // any unknown type falls back to a goods holder.
        switch (viewType) {
            //商品
            case 0:
                // The current find listener is copied into the holder at creation, so
                // setFindSimListener must run before the list is first laid out.
                baseViewHolder = new FootprintGoodsVH(getItemView(R.layout.wdb_footprint_view_goods, parent), this);
                ((FootprintGoodsVH) baseViewHolder).setFindSimListener(mFindSimListener);
                break;

            //时间
            case 3:
                baseViewHolder = new FootprintSectionVH(getItemView(R.layout.wdb_footprint_view_time, parent), this);
                break;

            //优惠商品
            case 4:
                baseViewHolder = new FootprintDiscountVH(getItemView(R.layout.wdb_footprint_view_discount, parent),  this);
                ((FootprintDiscountVH) baseViewHolder).setFindSimListener(mFindSimListener);
                break;

            //日期
            case 5:
                baseViewHolder = new FootprintSectionVH(getItemView(R.layout.wdb_footprint_view_time, parent), this);
                break;

            // 加载更多
            case 6:
                baseViewHolder = new FootprintLoadMoreVH(getItemView(R.layout.wdb_footprint_view_load_more, parent), mCallback);
                break;

            case 7:

                //猜你喜欢标题vh
                baseViewHolder = new BaseViewHolder(getItemView(R.layout.wdb_footprint_glike_title, parent));
                break;

            case 8:

                //猜你喜欢商品vh
                baseViewHolder = new FootprintGLikeVH(getItemView(R.layout.wdb_footprint_glike_item, parent));
                break;

            case 9:
                // Every type 9 holder wraps the same view instance from the constructor instead of
                // inflating a new one.
                baseViewHolder = new BaseViewHolder(mNoView);
                break;

            default:
                baseViewHolder = new FootprintGoodsVH(getItemView(R.layout.wdb_footprint_view_goods, parent), this);
                ((FootprintGoodsVH) baseViewHolder).setFindSimListener(mFindSimListener);
                break;
        }

        return baseViewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The targetType of the bean at this data index is the view type used by
        // onCreateDefViewHolder.
        return mData.get(position).getTargetType();
    }

    @Override
    public void setNewData(List<BaseFootprintBean> data) {
        // Clears the flags and select-all before the loop, so every new row starts unselected, and
        // zeroes mGLikeCount so addData appends at the end until addGLikeData runs again. data
        // must not be null because its size is read directly.
        mSelectList.clear();
        mSelectAll = false;
        mGLikeCount = 0 ;
        for (int i = 0; i < data.size(); i++) {
            mSelectList.add(mSelectAll);
        }
        super.setNewData(data);
    }

    @Override
    public void add(int position, BaseFootprintBean item) {
        // The flag is inserted at the same index as the row, so later flags stay aligned with
        // their rows.
        mSelectList.add(position, mSelectAll);
        super.add(position, item);
    }


    @Override
    public void addData(List<BaseFootprintBean> newData) {
        // An empty page marks the goods as exhausted and rebinds the row just before the
        // guess-you-like block, which is treated as the footer. Example: 12 rows with mGLikeCount
        // 5 rebinds position 12 - 5 - 1 = 6.
        if (newData.size() == 0) {
            mIsGoodsEnd = true;
            int position = mData.size() - mGLikeCount - 1;

            //重新绑定footer
            notifyItemRangeChanged(position, 1);
        }
        for (int i = 0; i < newData.size(); i++) {
            mSelectList.add(mSelectAll);
        }


        if (mGLikeCount > 0) {

            //在猜你喜欢数据之前插入足迹数据
            int position = mData.size() - mGLikeCount - 1;
            if (position >= 0){
                mData.addAll(position, newData);
            }

            notifyItemRangeInserted(position, newData.size());
        } else {
            // With no guess-you-like rows, the page is appended at the end by the base class.
            super.addData(newData);
        }
    }

    /**
     * 加载“猜你喜欢商品"后调用
     */
    public void addGLikeData(List<BaseFootprintBean> newData) {
        // The count grows before the rows are appended, so addData's insert position leaves out
        // these rows, which always go at the very end.
        mGLikeCount += newData.size();
        super.addData(newData);
    }


    @Override
    public void remove(int position) {
        // Removes the flag only when one exists at that index, then the row, so both lists shrink
        // together.
        if(mSelectList.size() > position) {
            mSelectList.remove(position);
        }
        super.remove(position);
    }

    /**
     * 编辑模式
     */
    public void updateDeleteState(int adapterState) {
        // Entering or leaving edit mode clears every row's selection, and select-all with them.
        state = adapterState;
        mSelectAll = false;
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectList.set(i, false);
        }
        // Rebinds every row so the holders show the new state and the cleared flags.
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll(boolean isCheckAll) {
        // Sets every flag, headers and footer rows included, and keeps the choice in mSelectAll so
        // rows added later follow it.
        mSelectAll = isCheckAll;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i) != isCheckAll) {
                mSelectList.set(i, isCheckAll);
            }
        }
        notifyDataSetChanged();
    }


    // 删除一行足迹
    @Override
    public void deleteOneRecord(String goodId, int pos) {
        // Closes any open swipe menu before the rows below shift up.
        mItemManger.closeAllItems();

        //埋点
        Map<String, String> params = new HashMap<>();
        // In the click event, isSale 0 marks a plain goods delete and isSale 1, in
        // deleteOnePromotionRecord, a promotion delete.
        params.put("type", "item");
        params.put("mode", "single");
        params.put("isSale", "0");
        WDUT.commitClickEvent("footprint_edit_delete", params);

        // Footer type 0 with a single id; deleteSelected uses the same field with several ids
        // joined by commas.
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        request.setFooterType(0);
        request.setTargetIds(goodId);
        // The row is removed before the request is sent and is not put back if the call fails; the
        // user only gets a toast.
        remove(pos);
        FootprintService service = ThorManager.getInstance().getService(FootprintService.class);

        service.batchDeleteFootPrint(request, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                // A null or FALSE result is treated as failure, the same as onFailure.
                if (result == null || result == Boolean.FALSE) {
                    ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
            }
        });
    }

    // 删除一条优惠商品足迹
    @Override
    public void deleteOnePromotionRecord(String itemId, int pos) {
        mItemManger.closeAllItems();
        remove(pos);

        //埋点
        Map<String, String> params = new HashMap<>();
        params.put("type", "item");//itemType
        params.put("mode", "single");//batchType
        params.put("isSale", "1");
        WDUT.commitClickEvent("footprint_edit_delete", params);

        // Promotion rows are deleted through batchReportExposureFooter with a one-element id list,
        // not through the delete request used for goods.
        List<String> promotionIdList = new ArrayList<>();
        promotionIdList.add(itemId);
        BatchReportExposureFooterRequest request = new BatchReportExposureFooterRequest();
        request.setPromotionTargetIdList(promotionIdList);
        ThorManager.getInstance().getService(FootprintService.class).batchReportExposureFooter(request, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                if (result == null || result == Boolean.FALSE) {
                    ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
            }
        });
    }

    // 删除选中的足迹
    public void deleteSelected() {
        // Gathers goods ids (type 0) into a comma-joined string and promotion ids (type 4) into a
        // list. It also records the position of every selected row, including headers and other
        // rows that send nothing to the server.
        StringBuilder goodsIds = new StringBuilder();
        List<String> promotionIds = new ArrayList<>();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            if (i < mData.size()) {
                BaseFootprintBean item = mData.get(i);
                if (item != null && item.getTargetType() == 0 && mSelectList.get(i)) {
                    FootprintGoodsResponse.GoodsResultBean bean = (FootprintGoodsResponse.GoodsResultBean) item;
                    goodsIds.append(bean.getItemId()).append(",");
                    positions.add(i);
                } else if (item != null && item.getTargetType() == 4 && mSelectList.get(i)) {
                    FootprintPromotionResponse.ItemPromotionFooterListBean bean = (FootprintPromotionResponse.ItemPromotionFooterListBean) item;
                    promotionIds.add(bean.getItemId());
                    positions.add(i);
                } else {
                    if (mSelectList.get(i)) {
                        positions.add(i);
                    }
                }
            } else {
                return;
            }
        }



        // Removes from the highest position down so positions still waiting are not shifted, e.g.
        // positions 1, 3 and 4 are removed as 4, 3, then 1.
        for (int i = positions.size() - 1; i >= 0; i--) {
            remove(positions.get(i));
        }

        String targetIds = "";
        if (goodsIds.length() > 0) {
            // Drops the trailing comma, e.g. "a,b," becomes "a,b".
            targetIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
        // With select-all on, one clear request replaces the per-id requests and the host's
        // clearData runs.
        if (mSelectAll) {
            FootprintClearRequest clearRequest = new FootprintClearRequest();
            request.setFooterType(0);

            Map<String, String> params = new HashMap<>();
            params.put("type", "item");
            params.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", params);

            mFindSimListener.clearData();

            ThorManager.getInstance().getService(FootprintService.class).clearUserFooter(clearRequest, new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                    if (result == null || result == Boolean.FALSE) {
                        ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                    ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("type", "item");
            params.put("mode", "batch");
            WDUT.commitClickEvent("footprint_edit_delete", params);
            // Each request is sent only when it has ids, so a selection of headers alone removes
            // rows locally and sends nothing.
            if (!TextUtils.isEmpty(targetIds)) {
                request.setFooterType(0);
                request.setTargetIds(targetIds);
                ThorManager.getInstance().getService(FootprintService.class).batchDeleteFootPrint(request, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                        if (result == null || result == Boolean.FALSE) {
                            ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ThorException e) {
                        ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                    }
                });
            }

            if (promotionIds.size() > 0) {
                BatchReportExposureFooterRequest exposureFooterRequest = new BatchReportExposureFooterRequest();
                exposureFooterRequest.setPromotionTargetIdList(promotionIds);
                ThorManager.getInstance().getService(FootprintService.class).batchReportExposureFooter(exposureFooterRequest, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                        if (result == null || result == Boolean.FALSE) {
                            ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ThorException e) {
                        ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                    }
                });
            }
        }
    }

    @Override
    public void notifyGroupSelectChanged(int position, boolean isChecked, FootPrintTimeBean timeBean) {
        // position is the header's own index; its flag is set first, then its children's.
        mSelectList.set(position, isChecked);
        // check all children of group
        switch (timeBean.getTargetType()) {
            //普通的日期
            case 3:

                // A date header (type 3) sets every goods row (type 0) with the same date,
                // anywhere in the list; the scan stops at the first null row, and only rows whose
                // flag changes are rebound.
                for (int i = 0; i < mData.size(); i++) {
                    BaseFootprintBean bean = mData.get(i);
                    if (bean == null) {
                        break;
                    }
                    String date = timeBean.getDate();
                    if (bean.getTargetType() == 0) {
                        FootprintGoodsResponse.GoodsResultBean goodsBean = (FootprintGoodsResponse.GoodsResultBean) mData.get(i);
                        if (TextUtils.equals(date, goodsBean.getDate())) {
                            if (mSelectList.get(i) != isChecked) {
                                mSelectList.set(i, isChecked);
                                notifyItemChanged(i);
                            }
                        }
                    }
                }

                break;

                //优惠商品日期
            case 5:

                // A promotion header (type 5) sets every promotion row (type 4) in the list
                // without comparing dates.
                for (int i = 0; i < mData.size(); i++) {
                    BaseFootprintBean bean = mData.get(i);
                    if (bean == null) {
                        break;
                    }
                    if (bean.getTargetType() == 4) {
                        if (mSelectList.get(i) != isChecked) {
                            mSelectList.set(i, isChecked);
                            notifyItemChanged(i);
                        }
                        if (bean.getTargetType() == 0) {
                            break;
                        }
                    }

                }
                break;
        }
        // Recomputes select-all from all flags and reports it to the host.
        changeCheckState();
    }

    @Override
    public void changeCheckState(int position, boolean isChecked, BaseFootprintBean bean) {
        // Sets the toggled row's flag, then recomputes its header and the select-all state.
        mSelectList.set(position, isChecked);

        // Any exception inside, such as a failed cast or a missing listener, is caught and
        // ignored, so the flag set above stays while the rest is skipped.
        try {
            boolean isAll = true;
            String date = bean.getDate();
            // Defaults to the row itself, so when no header is found the row's own flag is
            // overwritten with isAll.
            int headerPosition = position;
            // Scans every row: the header is the type 3 row with the same date; for a promotion
            // row it is the type 5 row. The header's flag becomes true only if every goods or
            // promotion row with that date is selected.
            for (int k = 0; k < mData.size(); k++) {
                BaseFootprintBean item = mData.get(k);
                if (item.getTargetType() == 3) {
                    FootPrintTimeBean itemData = (FootPrintTimeBean) item;
                    if (TextUtils.equals(itemData.getDate(), date)) {
                        headerPosition = k;
                    }
                }

                if (item.getTargetType() == 0 ) {
                    FootprintGoodsResponse.GoodsResultBean itemData = (FootprintGoodsResponse.GoodsResultBean) item;
                    if (TextUtils.equals(itemData.getDate(), date)) {
                        isAll &= mSelectList.get(k);
                    }
                }

                if (item.getTargetType() == 5 && bean.getTargetType() == 4) {
                    headerPosition = k;
                }

                //优惠商品
                if (item.getTargetType() == 4 ) {
                    FootprintPromotionResponse.ItemPromotionFooterListBean itemData = (FootprintPromotionResponse.ItemPromotionFooterListBean) item;
                    if (TextUtils.equals(itemData.getDate(), date)) {
                        isAll &= mSelectList.get(k);
                    }
                }
            }
            // Example: a type 3 header at 0 with goods rows 1 and 2 of the same date; selecting
            // row 1 while row 2 is off sets the header to false, and selecting row 2 as well sets
            // it to true. Goods and promotion rows sharing the date both count toward isAll.
            mSelectList.set(headerPosition, isAll);
            notifyItemChanged(headerPosition);
            int sum = 0;
            for (int index = 0; index < mSelectList.size(); index++) {
                if (mSelectList.get(index)) {
                    sum++;
                }
            }
            // Select-all holds only when the number of true flags equals the row count, so header
            // and footer flags must be true too; e.g. 10 rows with 9 true flags gives
            // refresh(false).
            if (sum == mData.size()) {
                mFindSimListener.refresh(true);
                mSelectAll = true;
            } else {
                mFindSimListener.refresh(false);
                mSelectAll = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean getCheckState(int position) {
        // Positions past the flag list read as unselected.
        if (position < mSelectList.size()) {
            return mSelectList.get(position);
        } else {
            return false;
        }
    }

    @Override
    public int getAdapterState() {
        return state;
    }

    // 全选
    private void changeCheckState() {
        // Does the same count as the end of the public changeCheckState, and likewise ignores any
        // exception.
        try {
            int sum = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i)) {
                    sum++;
                }
            }
            if (sum == mData.size()) {
                mFindSimListener.refresh(true);
                mSelectAll = true;
            } else {
                mFindSimListener.refresh(false);
                mSelectAll = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only holders created after this call get the listener, because onCreateDefViewHolder copies
     * it at creation; the check-state and delete methods read the current value.
     */
    public void setFindSimListener(FindSimListener mFindSimListener) {
        this.mFindSimListener = mFindSimListener;
    }

    /**
     *
     * @param position position in the adapter
     * @return True if the item at position is pinned.
     */
    @Override
    public boolean isPinnedPosition(int position) {

        // A position of -1 or one past the data is never pinned.
        if (position == -1 || (getData() == null && getData().size() <= 0) || getData().size() <= position){
            return false;
        }

        // Date headers (type 3) and the guess-you-like title (type 7) are the pinned rows.
        return getData().get(position).targetType == 3
                || getData().get(position).targetType == 7;
    }

    @Override
    protected boolean isFullSpan(int position) {
        if (position < mData.size()) {
            // Every row except guess-you-like items (type 8) spans the full width, so only those
            // items can sit side by side; positions at or past the data size return false.
            return mData.get(position).targetType != 8;
        } else {
            return false;
        }
    }

    /**
     * Host callbacks: refresh receives the select-all state after each check change, clearData
     * runs when everything is deleted, and find goes to the goods and promotion holders through
     * their own listener setters.
     */
    public interface FindSimListener {
        void refresh(boolean isCheckAll);

        void find(String shopId);

        void clearData();
    }
}
