/*
 * Drives a RecyclerView list of visited shops grouped under date header rows, with an edit mode in
 * which rows can be checked and deleted. A list of checked flags, checkedStates, runs alongside
 * mData, and every insert, append, replace and remove here updates both. Holders call back through
 * the FootprintSelectionListener methods: setItemChecked and setTimeChecked keep each header's
 * check in line with its shops, and deleteFootprint, deleteChecked and deleteAllItems remove rows
 * locally before sending a delete or clear request through FootprintApi. Select-all changes go to
 * the EditListener and the checked shop count to selectionListener. reload swaps the whole list
 * for one placeholder row.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One checked flag is kept per row of mData, index for index in checkedStates. Every insert and
 * remove in this class updates both lists together so the indices keep matching.
 */
public class FootprintShopAdapter extends FootprintAdapter<BaseFootprintBean> implements FootprintSelectionListener {

    /**
     * Written by setSelectMode and returned by getEditMode. Nothing in this class branches on its
     * value.
     */
    private int selectMode = 0;
    /**
     * Must be set through setEditListener before the clear-all path of deleteChecked runs, because
     * onAllDeleted is called there with no null check.
     */
    private EditListener editListener;
    /**
     * The flag given to rows added by insertItem and addData. setAllChecked and setItemChecked set
     * it, and setNewData and setSelectMode reset it to false.
     */
    private boolean allChecked = false;
    /**
     * This is true only while deleteAllItems runs. It makes deleteChecked take the
     * clear-everything branch instead of the batch delete.
     */
    private boolean deleting = false;

    /**
     * onAllDeleted fires only from the clear-all path. onAllCheckedChanged fires after every
     * single-row check change and reports whether every row, headers included, is now checked.
     */
    public interface EditListener {
        void onAllDeleted();

        void onAllCheckedChanged(boolean isAllChecked);
    }

    /**
     * The base adapter binds each row through here, and bindItem chooses the holder cast from the
     * bean class.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseFootprintBean item, int position) {
        bindItem(helper, item, position);
    }

    /**
     * The base add is routed through insertItem, so callers using the plain add still get a
     * matching flag inserted.
     */
    @Override
    public void add(int position, BaseFootprintBean item) {
        insertItem(position, item);
    }

    public FootprintShopAdapter(NoFootprintView view) {

    }

    /**
     * Shop rows and date-header rows are told apart by their bean class. The holder created for
     * the row's view type must match the bean, or the cast fails.
     */
    protected void bindItem(BaseViewHolder holder, BaseFootprintBean item, int position) {
        if (holder == null) {
            return;
        }
        // True when the next row exists and is not a date header. In other words, this shop is not
        // the last one in its date group.
        boolean hasNext = (getData().size() > position + 1)
                && (getData().get(position + 1).getTargetType() != FootPrintCard.ITEM_TITLE);
        // For rows [header, shop, shop, header, shop], hasNext is true at 1, false at 2 because
        // row 3 is a header, and false at 4 because it is the end of the list. Beans that are
        // neither class, such as the placeholder from reload, bind nothing.
        if (item instanceof FootprintShopResponse.ShopResultBean) {
            FootprintShopHolder shopHolder = (FootprintShopHolder) holder;
            shopHolder.bind((FootprintShopResponse.ShopResultBean) item, position, hasNext);
        } else if (item instanceof FootPrintTimeBean) {
            FootprintTimeHolder timeHolder = (FootprintTimeHolder) holder;
            timeHolder.bindItem((FootPrintTimeBean) item, position);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // 1: shop item, 3: date header, 9: empty placeholder
        switch (viewType) {
            case FootPrintCard.ITEM_TITLE:
                holder = new FootprintTimeHolder(getItemView(R.layout.wdb_footprint_view_time, parent), this);
                break;
            case FootPrintCard.ITEM_SHOP:
                holder = new FootprintShopHolder(getItemView(R.layout.wdb_footprint_view_shop, parent), this);
                break;
            case FootPrintCard.ITEM_NO_ITEM:
                // This view is built directly rather than inflated from a layout.
                holder = new BaseViewHolder(new NoFootprintView(parent.getContext()));
                break;
            // Any other view type gets the shop layout.
            default:
                holder = new FootprintShopHolder(getItemView(R.layout.wdb_footprint_view_shop, parent), this);
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The bean's own target type is the view type, so the switch in onCreateDefViewHolder keys
        // on the same constants. The position is used as an index into mData.
        return mData.get(position).getTargetType();
    }

    /**
     * The flags are rebuilt before the data is replaced, one false flag per new row. The two lists
     * then start the same size.
     */
    @Override
    public void setNewData(List<? extends BaseFootprintBean> data) {
        checkedStates.clear();
        allChecked = false;
        for (int i = 0; i < data.size(); i++) {
            checkedStates.add(allChecked);
        }
        super.setNewData(data);
    }

    /**
     * A new row takes the current select-all state. The flag goes in first, at the same index as
     * the item.
     */
    public void insertItem(int pos, BaseFootprintBean item) {
        checkedStates.add(pos, allChecked);
        super.add(pos, item);
    }

    @Override
    public void addData(List<? extends BaseFootprintBean> newData) {
        // Appended rows take the current select-all state, so an "all checked" list stays fully
        // checked.
        for (int i = 0; i < newData.size(); i++) {
            checkedStates.add(allChecked);
        }
        super.addData(newData);
    }

    @Override
    public void remove(int position) {
        // The flag is dropped only if it exists. The row itself is always removed.
        if (checkedStates.size() > position) {
            checkedStates.remove(position);
        }
        super.remove(position);
    }

    /**
     * Changing the mode clears every check, allChecked included.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        allChecked = false;
        int size = checkedStates.size();
        for (int i = 0; i < size; i++) {
            checkedStates.set(i, false);
        }
        // A full redraw is used because any row's flag may have changed.
        notifyDataSetChanged();
    }

    /**
     * Every flag is forced to the given value and the whole list is redrawn.
     */
    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        int size = checkedStates.size();
        for (int i = 0; i < size; i++) {
            if (checkedStates.get(i) != this.allChecked) {
                checkedStates.set(i, this.allChecked);
            }
        }
        // Only flags that differ are written, but every row is redrawn either way.
        notifyDataSetChanged();
    }

    /**
     * The flags are cleared before deleteChecked runs, so its loop visits nothing and no rows are
     * removed here. Only the clear-all request is sent.
     */
    public void deleteAllItems() {
        deleting = true;
        checkedStates.clear();
        deleteChecked();
        // The flag has to go back to false after the call, because deleteChecked reads it, and a
        // flag left true would turn the next deleteChecked into a clear-all.
        deleting = false;
    }

    /**
     * Shop ids of checked rows are collected, the checked rows are removed locally, and then one
     * request is sent. The request is either a clear-all or a batch delete.
     */
    public void deleteChecked() {
        StringBuilder targetIds = new StringBuilder();
        // The request is built here but is used only by the batch branch at the end.
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        // Indices are collected in ascending order, and the reverse removal loop below depends on
        // that.
        List<Integer> toDelList = new ArrayList<>();
        int size = checkedStates.size();
        for (int i = 0; i < size; i++) {
            // If checkedStates is longer than mData, the method returns here without removing
            // anything or sending a request.
            if (i >= mData.size()) {
                return;
            }
            BaseFootprintBean feedBean = mData.get(i);
            // Only shop rows (type 1) add an id. A checked date header is removed locally but
            // sends nothing.
            if (feedBean != null && feedBean.getTargetType() == FootPrintCard.ITEM_SHOP
                    && checkedStates.get(i)) {
                // The cast depends on the type check above it. A row typed as a shop must be a
                // ShopResultBean.
                targetIds.append(((FootprintShopResponse.ShopResultBean) feedBean).getShopId());
                targetIds.append(",");
                toDelList.add(i);
            } else if (checkedStates.get(i)) {
                toDelList.add(i);
            }
        }
        int delListSize = toDelList.size();
        // Removing from the highest index down keeps the lower indices in toDelList valid. For
        // example, removing 2 then 5 in that order would hit the wrong row.
        for (int i = delListSize - 1; i >= 0; i--) {
            remove(toDelList.get(i));
        }
        // The count is reset to zero on every path that gets past the scan, the clear-all path
        // included.
        selectionListener.onCheckedCountChanged(0);
        // The listener is told about the full delete before the clear request is made.
        if (deleting) {
            FootprintClearRequest clearRequest = new FootprintClearRequest();
            // Both the clear and the batch request send footer type 1.
            clearRequest.setFooterType(1);
            Map<String, String> commitParam = new HashMap<>();
            commitParam.put("type", "shop");
            commitParam.put("mode", "all");
            // Every delete path logs this same event name, and the mode value tells them apart:
            // all, batch or single.
            WDUT.commitClickEvent("footprint_edit_delete", commitParam);
            editListener.onAllDeleted();
            FootprintApi api = ThorManager.getInstance().getService(FootprintApi.class);
            // deleting is always true at this point, so the callback gets true. The batch and
            // single paths pass false.
            api.clearFootprint(clearRequest, new DeleteCallback(deleting));
            return;
        }
        // This strips the trailing comma, e.g. "12,34," becomes "12,34".
        String ids = targetIds.length() > 0 ? targetIds.substring(0, targetIds.length() - 1) : "";
        // No request is sent when only headers, or nothing, were checked.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        request.setFooterType(1);
        request.setTargetIds(ids);
        Map<String, String> commitParam = new HashMap<>();
        commitParam.put("type", "shop");
        commitParam.put("mode", "batch");
        WDUT.commitClickEvent("footprint_edit_delete", commitParam);
        FootprintApi api = ThorManager.getInstance().getService(FootprintApi.class);
        // The rows are already gone locally by the time this request is sent.
        api.batchDeleteFootprint(request, new DeleteCallback(false));
    }

    /**
     * Checking a date header applies the same state to every shop with that date.
     */
    @Override
    public void setTimeChecked(int position, boolean checked, FootPrintTimeBean footPrintTimeBean) {
        checkedStates.set(position, checked);
        // Unlike setItemChecked, this does not update the checked shop count or the select-all
        // state. A bean that is not a header changes only its own flag.
        if (footPrintTimeBean.getTargetType() == FootPrintCard.ITEM_TITLE) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                BaseFootprintBean itemBean = mData.get(i);
                // The scan stops at the first null row. Rows after it are not updated.
                if (itemBean == null) {
                    break;
                }
                String date = footPrintTimeBean.getDate();
                // The cast depends on the shop type check before it.
                if (itemBean.getTargetType() == FootPrintCard.ITEM_SHOP
                        && TextUtils.equals(date, ((FootprintShopResponse.ShopResultBean) mData.get(i)).getDate())) {
                    // 改变checked状态并刷新
                    if (checkedStates.get(i) != checked) {
                        checkedStates.set(i, checked);
                        // Adapter positions include header views, so the data index is shifted by
                        // the header count.
                        notifyItemChanged(i + getHeaderLayoutCount());
                    }
                }
            }
        }
    }

    @Override
    public boolean isItemChecked(int position) {
        // Positions past the end of the flag list read as unchecked.
        return position < checkedStates.size() ? checkedStates.get(position) : false;
    }

    @Override
    public int getEditMode() {
        return selectMode;
    }

    @Override
    public int getHeaderCount() {
        // This is the same header view count that notifyItemChanged calls here add to data
        // indices.
        return getHeaderLayoutCount();
    }

    /**
     * If this shop is the only one with its date, that date's header row is removed first.
     */
    @Override
    public void deleteFootprint(String targetId, int cursor, boolean checked, BaseFootprintBean itemBean) {
        // cursor is reused to hold the matching header's index, while position keeps the shop's
        // data index.
        int position = cursor;
        boolean needRemoveTime = true;
        String date = itemBean.getDate();
        // If several headers carry the date, the last match is kept in cursor.
        for (int i = 0; i < mData.size(); i++) {
            BaseFootprintBean bean = mData.get(i);
            if (bean.getTargetType() == FootPrintCard.ITEM_TITLE
                    && TextUtils.equals(((FootPrintTimeBean) bean).getDate(), date)) {
                cursor = i;
            }
            if (bean.getTargetType() == FootPrintCard.ITEM_SHOP
                    && TextUtils.equals(((FootprintShopResponse.ShopResultBean) bean).getDate(), date)) {
                // This stays true only if every shop with this date sits at the shop's own
                // position, i.e. it is alone in the group.
                needRemoveTime = needRemoveTime && (i == position);
            }
        }
        // If no header with the date is found, cursor keeps the value that was passed in.
        if (needRemoveTime) {
            // Example: for rows [h0, s1, h2, s3], deleting s3 at cursor 3 finds header 2, and s3
            // is the only shop of that date. Header 2 is removed, then position becomes 2 and
            // deleteSingle removes the shop there.
            remove(cursor);
            // The header comes before its shops, so the shop moves up by one. For example, header
            // 4 and shop 5 leave the shop at 4.
            position -= 1;
        }
        // The flag for the removed header was dropped by remove, so position and checkedStates
        // still line up.
        deleteSingle(targetId, position, checked);
    }

    public void deleteSingle(String targetId, int position, boolean checked) {
        mItemManger.closeAllItems();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        request.setFooterType(1);
        // targetId is sent as passed, as a single id with no separator.
        request.setTargetIds(targetId);
        // The row is removed locally before the server call completes.
        remove(position);
        Map<String, String> commitParam = new HashMap<>();
        commitParam.put("type", "shop");
        commitParam.put("mode", "single");
        WDUT.commitClickEvent("footprint_edit_delete", commitParam);
        FootprintApi api = ThorManager.getInstance().getService(FootprintApi.class);
        // Unlike deleteChecked, this path leaves the checked shop count and the select-all state
        // unchanged.
        api.batchDeleteFootprint(request, new DeleteCallback(false));
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * The list is replaced by a single placeholder row (type 9) after 200 ms. The checks are reset
     * as part of that.
     */
    @Override
    public void reload() {
        // The placeholder is a plain base bean, so bindItem binds nothing for it, and its type
        // makes onCreateDefViewHolder build a NoFootprintView.
        BaseFootprintBean itemBean = new BaseFootprintBean();
        itemBean.setTargetType(FootPrintCard.ITEM_NO_ITEM);
        final List<BaseFootprintBean> newData = new ArrayList<>();
        newData.add(itemBean);
        // new Handler() uses the calling thread's Looper, so this must be called on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setNewData gives the placeholder one false flag, so the two lists stay the same
                // size.
                setNewData(newData);
            }
        }, 200);
    }

    /**
     * Updates one row, then recomputes that date's header check, the shop count and the select-all
     * state.
     */
    @Override
    public void setItemChecked(int position, boolean state, BaseFootprintBean itemBean) {
        int checkedShopCount = 0;
        // The row's flag is written first so that the recount below sees the new value.
        checkedStates.set(position, state);
        try {
            String date = itemBean.getDate();
            // If no header with this date is found, headerIndex stays at the tapped row, and that
            // row's own flag is then overwritten with allDateChecked.
            int headerIndex = position;
            boolean allDateChecked = true;
            int dataSize = mData.size();
            for (int i = 0; i < dataSize; i++) {
                BaseFootprintBean bean = mData.get(i);
                if (bean.getTargetType() == FootPrintCard.ITEM_TITLE
                        && TextUtils.equals(((FootPrintTimeBean) bean).getDate(), date)) {
                    headerIndex = i;
                }
                if (bean.getTargetType() == FootPrintCard.ITEM_SHOP) {
                    if (TextUtils.equals(((FootprintShopResponse.ShopResultBean) bean).getDate(), date)) {
                        // The header is checked only if every shop with the same date is checked.
                        allDateChecked = checkedStates.get(i) && allDateChecked;
                    }
                    // checkedShopCount counts checked shops across all dates. Headers are not counted.
                    if (checkedStates.get(i)) {
                        checkedShopCount++;
                    }
                }
            }
            // Example: for [h0, s1, s2] with s1 already checked and s2 just checked,
            // allDateChecked is true, so header 0 is set to true. checkedCount then reaches 3,
            // which equals the size of 3, so all-checked becomes true.
            checkedStates.set(headerIndex, allDateChecked);

            int checkedCount = 0;
            // This count includes checked headers. All-checked therefore needs every row, headers
            // included, to be checked.
            for (int i = 0; i < checkedStates.size(); i++) {
                if (!checkedStates.get(i)) {
                    continue;
                }
                ++checkedCount;
            }
            // The listener receives the shop-only count, not checkedCount, so a checked header
            // never adds to the number reported.
            selectionListener.onCheckedCountChanged(checkedShopCount);
            if ((checkedCount == mData.size())) {
                editListener.onAllCheckedChanged(true);
                allChecked = true;
            } else {
                editListener.onAllCheckedChanged(false);
                allChecked = false;
            }
            // Only the date header is redrawn here. The tapped row's own redraw is left to the
            // caller.
            notifyItemChanged(headerIndex + getHeaderLayoutCount());
        } catch (Exception e) {
        }
    }
}
