/*
 * Lists shop footprint rows mixed with date section headers in a swipeable list, and keeps one
 * checked flag per row in mSelectList, stored at the same index as the row in the data. The add,
 * addData, setNewData and remove overrides keep that flag list aligned with the data. View holders
 * call back through IFootprintNotifyListener to toggle a row or a whole date group, delete one
 * record, and read the check state and the manage/finish mode. After a toggle, the group and
 * select-all states are recomputed and pushed to findSimListener. deleteSelected removes checked
 * rows locally first, then asks FootprintService either to clear all shop footprints or to
 * batch-delete the checked shop ids.
 */
package com.jalnelix.android.wdb.footprint.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.thor.FootprintService;
import com.jalnelix.android.wdb.footprint.view.PinnedItemDecoration;
import com.jalnelix.android.wdb.footprint.viewholder.BaseFootprintVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintSectionVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintShopVH;
import com.jalnelix.android.wdb.footprint.viewholder.IFootprintNotifyListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootprintShopAdapter extends BaseSwipeAdapter<BaseFootprintBean> implements PinnedItemDecoration.IPinnedCallback, IFootprintNotifyListener {


    /**
     * Values for state, returned to view holders by getAdapterState; the adapter starts in
     * TYPE_MANAGE.
     */
    public static final int TYPE_MANAGE = 0;
    public static final int TYPE_FINISH = 1;
    private int state = TYPE_MANAGE;
    private findSimListener mListener;
    /**
     * Holds one flag per data item, header rows included; a header's flag is the checked state of
     * its date group.
     */
    private List<Boolean> mSelectList = new ArrayList<>();

    /**
     * New rows take this value as their initial flag in add and addData, so rows added while
     * everything is selected arrive checked.
     */
    private boolean mSelectAll = false;

    @Override
    protected void convert(BaseViewHolder holder, BaseFootprintBean bean, int position) {
        if (holder != null) {
            boolean hasLine;
            int nextPosition = position + 1;
            if (getData().size() <= nextPosition) {
                hasLine = false;
            } else {
                BaseFootprintBean nextBaseBean = getData().get(position + 1);
                // target type 3 is a date section header
                if (nextBaseBean.targetType == 3) {
                    hasLine = false;
                } else {
                    hasLine = true;
                }
            }
            // The holder was created from the bean's target type, so the bean class and the holder
            // class must match or these casts throw.
            if (bean instanceof FootprintShopResponse.ShopResultBean) {
                FootprintShopResponse.ShopResultBean shopResultBean = (FootprintShopResponse.ShopResultBean) bean;
                FootprintShopVH shopVH = (FootprintShopVH) holder;
                shopVH.bindData(shopResultBean, position, hasLine);
            } else if (bean instanceof FootPrintTimeBean) {
                FootPrintTimeBean timeBean = (FootPrintTimeBean) bean;
                FootprintSectionVH timeVH = (FootprintSectionVH) holder;
                timeVH.bindData(timeBean, position);
            }
        }

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseFootprintVH footprintVH = null;
        // viewType is the bean's target type taken from getDefItemViewType: 1 gives a shop row, 3
        // gives a date header, and any other value falls back to the shop layout.
        switch (viewType) {
            case 1:
                footprintVH = new FootprintShopVH(getItemView(R.layout.wdb_footprint_view_shop, parent), this);
                break;
            case 3:
                footprintVH = new FootprintSectionVH(getItemView(R.layout.wdb_footprint_view_time, parent), this);
                break;
            default:
                footprintVH = new FootprintShopVH(getItemView(R.layout.wdb_footprint_view_shop, parent), this);
                break;
        }
        return footprintVH;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getTargetType();
    }

    @Override
    public void setNewData(List<BaseFootprintBean> data) {
        // Flags are rebuilt all false and select-all is reset before the base class replaces the
        // data, so no old selection carries over.
        mSelectList.clear();
        mSelectAll = false;
        for (int i = 0; i < data.size(); i++) {
            mSelectList.add(mSelectAll);
        }
        super.setNewData(data);

    }

    @Override
    public void add(int location,  BaseFootprintBean baseBean) {
        // The flag is inserted at the same index before the row itself, so later flags shift in
        // step with the data.
        mSelectList.add(location, mSelectAll);
        super.add(location, baseBean);
    }

    @Override
    public void addData(List<BaseFootprintBean> data) {
        for (int i = 0; i < data.size(); i++) {
            mSelectList.add(mSelectAll);
        }
        super.addData(data);
    }

    @Override
    public void remove(int location) {
        // The size check lets a row be removed even when it has no flag at that index.
        if (mSelectList.size() > location) {
            mSelectList.remove(location);
        }
        super.remove(location);
    }

    /**
     * Switching mode in either direction unchecks everything and redraws every row so the holders
     * can show or hide their selection UI.
     */
    public void updateDeleteState(int type) {
        this.state = type;


        // Leaving or entering edit mode unchecks every row, and select-all with them.
        mSelectAll = false;
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectList.set(i, false);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean isChecked) {
        mSelectAll = isChecked;
        // Header flags are set too, so the count check in changeCheckState equals the data size
        // after a select-all.
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i) != mSelectAll) {
                mSelectList.set(i, mSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Checked indices are collected in ascending order. Checked shop rows also add their id
        // plus a comma to targetId, while checked headers are removed without adding an id.
        StringBuilder targetId = new StringBuilder();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        final List<Integer> delTemp = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            // If there are more flags than data rows, the method returns before anything is
            // removed or sent.
            if (i >= mData.size()) {
                return;
            }
            BaseFootprintBean base = mData.get(i);
            if (base != null && base.getTargetType() == 1 && mSelectList.get(i)) {
                FootprintShopResponse.ShopResultBean shopResultBean = (FootprintShopResponse.ShopResultBean) mData.get(i);
                String shopId = shopResultBean.getShopId();
                targetId.append(shopId).append(",");
                delTemp.add(i);
            } else if (mSelectList.get(i)) {
                delTemp.add(i);
            }
        }
        // Rows are removed from the highest index down so lower indices stay valid. For example,
        // [1,2,4] removes 4, then 2, then 1.
        for (int i = delTemp.size() - 1; i >= 0; i--) {
            remove(delTemp.get(i));
        }
        // mSelectAll still holds its value from before these removals, because remove does not
        // change it; when it is true, a full clear is sent instead of an id list.
        if (mSelectAll) {
            FootprintClearRequest clearRequest = new FootprintClearRequest();
            clearRequest.setFooterType(1);
            Map<String, String> customMap = new HashMap<>();
            customMap.put("type", "shop");
            customMap.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", customMap);
            // The listener is told to clear before the server answers.
            mListener.clearData();
            FootprintService shopService = ThorManager.getInstance().getService(FootprintService.class);
            shopService.clearUserFooter(clearRequest, new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean isClearSuccess) {
                    if (isClearSuccess != null) {
                        if (isClearSuccess) {
                            // On a confirmed clear, any rows still present are removed from the
                            // end backwards.
                            for (int i = getData().size() - 1; i >= 0; i--) {
                                remove(i);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull ThorException thorException) {
                    // Rows already removed above stay removed; only a toast is shown.
                    ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");

                }
            });

        } else {
            String shopIds = "";
            if (targetId.length() > 0) {
                // Drops the trailing comma. For example, "a,b," becomes "a,b".
                shopIds = targetId.substring(0, targetId.length() - 1);

            }
            // When only headers were checked, shopIds is empty and no request is sent.
            if (!TextUtils.isEmpty(shopIds)) {
                request.setFooterType(1);
                request.setTargetIds(shopIds);
                Map<String, String> customMap = new HashMap<>();
                customMap.put("type", "shop");
                customMap.put("mode", "batch");
                WDUT.commitClickEvent("footprint_edit_delete", customMap);
                FootprintService shopService = ThorManager.getInstance().getService(FootprintService.class);
                shopService.batchDeleteFootPrint(request, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean isDeleteSuccess) {
                        // A null or false result is treated as a failure, but the rows already
                        // removed locally are not restored.
                        if (isDeleteSuccess == null || isDeleteSuccess == Boolean.FALSE) {
                            ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ThorException thorException) {
                        ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                    }

                });
            }
        }


    }

    @Override
    public void notifyGroupSelectChanged(int dayPosition, boolean selectState, FootPrintTimeBean timeBean) {
        mSelectList.set(dayPosition, selectState);
        if (timeBean.getTargetType() == 3) {

            for (int i = 0; i < mData.size(); i++) {
                BaseFootprintBean base = mData.get(i);
                // A null item leaves the method at once, so later rows and the select-all update
                // are skipped.
                if (base == null) {
                    return;
                }
                String time = timeBean.getDate();
                if (base.getTargetType() == 1) {
                    FootprintShopResponse.ShopResultBean shopResultBean = (FootprintShopResponse.ShopResultBean) mData.get(i);
                    if (TextUtils.equals(time, shopResultBean.getDate())) {
                        if (mSelectList.get(i) != selectState) {
                            mSelectList.set(i, selectState);
                            notifyItemChanged(i);
                        }
                    }
                }
            }

        }
        changeCheckState();
    }

    @Override
    public boolean getCheckState(int position) {
        // Positions beyond the flag list read as unchecked.
        return position < mSelectList.size() ? mSelectList.get(position) : false;
    }

    @Override
    public int getAdapterState() {
        return state;
    }

    @Override
    public void deleteOneRecord(final String shopId, int position) {
        // Any swiped-open rows are closed, and the row is removed locally before the single id
        // goes out through the batch-delete endpoint.
        mItemManger.closeAllItems();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        request.setFooterType(1);
        request.setTargetIds(shopId);
        remove(position);
        Map<String, String> customMap = new HashMap<>();
        customMap.put("type", "shop");
        customMap.put("mode", "single");
        WDUT.commitClickEvent("footprint_edit_delete", customMap);
        FootprintService shopService = ThorManager.getInstance().getService(FootprintService.class);
        shopService.batchDeleteFootPrint(request, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean isDelete) {
                if (isDelete == null || isDelete == Boolean.FALSE) {
                    ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException thorException) {
                ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");

            }
        });
    }

    public void setFindSimListener(findSimListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void changeCheckState(int position, boolean selectState, BaseFootprintBean baseBean) {
        mSelectList.set(position, selectState);
        try {
            int timePosition = position;
            String timeStamp = baseBean.getDate();
            boolean byGroupSelected = true;
            for (int i = 0; i < mData.size(); i++) {
                BaseFootprintBean base = mData.get(i);
                if (base.getTargetType() == 3) {
                    FootPrintTimeBean timeBean = (FootPrintTimeBean) base;
                    if (TextUtils.equals(timeBean.getDate(), timeStamp)) {
                        // If no header carries this date, timePosition keeps the tapped row's own
                        // position.
                        timePosition = i;
                    }
                }
                if (base.getTargetType() == 1) {
                    FootprintShopResponse.ShopResultBean shopResultBean = (FootprintShopResponse.ShopResultBean) base;
                    if (TextUtils.equals(shopResultBean.getDate(), timeStamp)) {
                        byGroupSelected &= mSelectList.get(i);
                    }
                }
            }
            // When no header matches, timePosition is still the tapped position, so that row's
            // flag becomes the group result, which already includes the row itself.
            mSelectList.set(timePosition, byGroupSelected);
            notifyItemChanged(timePosition);
            //最下面的全选状况
            int size = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i)) {
                    size++;
                }
            }
            if (size == mData.size()) {
                mListener.refresh(true);
                mSelectAll = true;
            } else {
                mListener.refresh(false);
                mSelectAll = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same select-all recount as the end of the public overload, used after a group toggle.
     */
    private void changeCheckState() {
        try {
            int size = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i)) {
                    size++;
                }
            }
            if (size == mData.size()) {
                mListener.refresh(true);
                mSelectAll = true;
            } else {
                mListener.refresh(false);
                mSelectAll = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // -1 stands for no position; only rows with target type 3, which are date headers, are
        // pinned.
        if (position == -1) {
            return false;
        } else if (getData() == null || getData().size() <= 0) {
            return false;
        }
        return getData().size() > position && getData().get(position).targetType == 3;
    }

    /**
     * refresh receives the select-all result after each toggle, and clearData is called when a
     * select-all delete starts.
     */
    public interface findSimListener {
        void find(String id);

        void refresh(boolean isSelectAll);

        void clearData();

    }
}
