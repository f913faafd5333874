/*
 * Backs a RecyclerView of footprint content rows grouped under date headers, with discount rows,
 * an empty-state row and a load-more footer. A parallel list of per-row check flags,
 * checkedStates, is kept index-for-index with mData: insertCard, setNewData and remove each change
 * both lists together. Checking a header spreads the flag to the rows it covers, and checking a
 * row recomputes its header and the select-all flag. Deletes remove rows locally first and then
 * send the matching request through ThorManager's FootprintApi service with a DeleteCallback. A
 * separate single highlight, selectedKey plus selectedPosition, marks one row and is dropped after
 * each single delete.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.Content;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FootprintCardAdapter extends FootprintAdapter<FootPrintCard> implements FootprintCardEditor, PinnedHeaderDecoration.PinnedHeaderAdapter {
    private int selectMode = 0;
    /**
     * Paired with selectedPosition; isItemSelected reports a row as highlighted only when both its
     * key and its position match.
     */
    String selectedKey;
    /**
     * Default flag for rows added by insertCard and insertBeforeFooter, so rows added during
     * select-all show as checked; setItemChecked recomputes it from the flags.
     */
    private boolean allSelected = false;
    private boolean reserved = false;
    private FootprintMoreHolder.MoreClickListener listener;

    /**
     * Only type 0 content rows share a grid row; every other type spans the full width. Positions
     * at or past the data size also span, e.g. position 5 with 5 data items.
     */
    protected boolean isFullSpan(int position) {
        if (position >= this.mData.size()) {
            return true;
        }
        if (getDefItemViewType(position) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Routed through insertCard so a check flag is inserted at the same index as the card.
     */
    @Override
    public void add(int i, FootPrintCard obj) {
        insertCard(i, obj);
    }


    protected void convert(BaseViewHolder baseViewHolder, FootPrintCard obj, int i) {
        bindItem(baseViewHolder, obj, i);
    }

    public FootprintCardAdapter(FootprintMoreHolder.MoreClickListener moreClickListener) {
        this.listener = moreClickListener;
    }

    /**
     * Content rows also receive whether the following row is not a date header. On the last row
     * there is no next item, so the flag stays false. Rows that are neither Content nor
     * FootPrintTimeBean get no binding here.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, FootPrintCard footPrintCard, int i) {
        if (baseViewHolder != null) {
            // true when the next item is not a date header
            boolean nextIsItem = false;
            if (getData().size() > i + 1) {
                if (getData().get(i + 1).getTargetType() != FootPrintCard.ITEM_TITLE) {
                    nextIsItem = true;
                }
            }
            if (footPrintCard instanceof Content) {
                ((FootprintContentViewHolder) baseViewHolder).bind((Content) footPrintCard, i, nextIsItem);
            } else if (footPrintCard instanceof FootPrintTimeBean) {
                ((FootprintTimeHolder) baseViewHolder).bindItem((FootPrintTimeBean) footPrintCard, i);
            }
        }
    }

    /**
     * Date headers get the time holder and the empty-state type gets a NoFootprintView. Every
     * other type, discount and load-more included, gets the content holder.
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        if (i != FootPrintCard.ITEM_TITLE) {
            if (i != FootPrintCard.ITEM_NO_ITEM) {
                return new FootprintContentViewHolder(getItemView(R.layout.wdb_footprint_view_content, viewGroup), this);
            }
            return new BaseViewHolder(new NoFootprintView(mContext));
        }
        return new FootprintTimeHolder(getItemView(R.layout.wdb_footprint_view_time, viewGroup), this);
    }

    protected int getDefItemViewType(int i) {
        return this.mData.get(i).getTargetType();
    }

    /**
     * Because allSelected is reset before the loop, every new row starts unchecked. The flags are
     * built before the parent takes the list, so both lists end with the same length.
     */
    @Override
    public void setNewData(List<? extends FootPrintCard> list) {
        this.checkedStates.clear();
        this.allSelected = false;
        for (int i = 0; i < list.size(); i++) {
            this.checkedStates.add(this.allSelected);
        }
        super.setNewData(list);
    }

    /**
     * The flag goes in at the same index as the card, so flags after it shift along with their
     * rows.
     */
    public void insertCard(int i, FootPrintCard cardBean) {
        this.checkedStates.add(i, this.allSelected);
        super.add(i, cardBean);
    }


    /**
     * The size guard skips the flag removal when the flags are shorter than the data. Rows after
     * the removed one change position, so all of them are rebound. Example: removing index 2 of 6
     * leaves 5 rows and rebinds 3 rows from header count + 2.
     */
    @Override
    public void remove(int i) {
        if (this.checkedStates.size() > i) {
            this.checkedStates.remove(i);
        }
        super.remove(i);
        notifyItemRangeChanged(getHeaderLayoutCount() + i, this.mData.size() - i);
    }

    /**
     * Switching edit mode drops every check, select-all too, and rebinds all rows.
     */
    public void setSelectMode(int mode) {
        this.selectMode = mode;
        this.allSelected = false;
        for (int i = 0; i < this.checkedStates.size(); i++) {
            this.checkedStates.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * A negative position is ignored. The header's own flag is set first. A date header then
     * spreads the flag to every type 0 row of its date, and a discount header spreads it to every
     * discount row. Other header types only change their own flag. A null entry stops the scan.
     */
    @Override
    public void setTimeChecked(int position, boolean checked, FootPrintTimeBean footPrintTimeBean) {
        if (position < 0) {
            return;
        }
        this.checkedStates.set(position, checked);
        int targetType = footPrintTimeBean.getTargetType();
        if (targetType != FootPrintCard.ITEM_TITLE) {
            if (targetType == FootPrintCard.ITEM_TITLE_DISCOUNT) {
                int index = 0;
                while (index < this.mData.size()) {
                    FootPrintCard footPrintCard = this.mData.get(index);
                    if (footPrintCard == null) {
                        return;
                    }
                    if (footPrintCard.getTargetType() == FootPrintCard.ITEM_DISCOUNT) {
                        // Only rows whose flag actually changes are redrawn.
                        if (this.checkedStates.get(index) != checked) {
                            this.checkedStates.set(index, checked);
                            // Adapter positions include header views, so the data index is offset:
                            // with one header view, data index 3 is adapter position 4.
                            notifyItemChanged(getHeaderLayoutCount() + index);
                        }
                        if (footPrintCard.getTargetType() == 0) {
                            return;
                        }
                    }
                    index++;
                }
            }
        } else {
            for (int index = 0; index < this.mData.size(); index++) {
                FootPrintCard card = this.mData.get(index);
                if (card == null) {
                    return;
                }
                String date = footPrintTimeBean.getDate();
                // Type 0 rows are read as Content to compare their date with the header's date.
                if (card.getTargetType() == 0 && TextUtils.equals(date, ((Content) this.mData.get(index)).getDate()) && this.checkedStates.get(index) != checked) {
                    this.checkedStates.set(index, checked);
                    notifyItemChanged(getHeaderLayoutCount() + index);
                }
            }
        }
    }

    /**
     * After setting the row's flag, a single pass over mData does three things. It records the
     * header index, ANDs together the flags of type 0 and discount rows that share the row's date,
     * and counts checked type 0 rows across all dates. Example: a date with rows A checked and B
     * unchecked gives groupChecked false. Checking B makes its header true. Any exception ends the
     * update with the row's flag already set.
     */
    @Override
    public void setItemChecked(int position, boolean checked, BaseFootprintBean baseFootprintBean) {
        this.checkedStates.set(position, checked);
        try {
            String date = baseFootprintBean.getDate();
            int checkedCount = 0;
            boolean groupChecked = true;
            for (int index = 0; index < this.mData.size(); index++) {
                FootPrintCard footPrintCard = this.mData.get(index);
                // Both a date header of this date and any discount header overwrite position, so
                // the last one met in the scan receives groupChecked.
                if (footPrintCard.getTargetType() == FootPrintCard.ITEM_TITLE && TextUtils.equals(((FootPrintTimeBean) footPrintCard).getDate(), date)) {
                    position = index;
                }
                if (footPrintCard.getTargetType() == 0) {
                    if (TextUtils.equals(((Content) footPrintCard).getDate(), date)) {
                        groupChecked = groupChecked & this.checkedStates.get(index);
                    }
                    if (this.checkedStates.get(index)) {
                        checkedCount++;
                    }
                }
                if (footPrintCard.getTargetType() == FootPrintCard.ITEM_TITLE_DISCOUNT) {
                    position = index;
                }
                if (footPrintCard.getTargetType() == FootPrintCard.ITEM_DISCOUNT && TextUtils.equals(((FootprintPromotionResponse.ItemPromotionFooterListBean) footPrintCard).getDate(), date)) {
                    groupChecked = groupChecked & this.checkedStates.get(index);
                }
            }
            this.checkedStates.set(position, groupChecked);
            // The count reported is checked type 0 rows only, not headers.
            selectionListener.onCheckedCountChanged(checkedCount);
            notifyItemChanged(position + getHeaderLayoutCount());
            int totalChecked = 0;
            for (int k = 0; k < this.checkedStates.size(); k++) {
                if (this.checkedStates.get(k)) {
                    totalChecked++;
                }
            }
            // The total includes header and footer flags, so select-all needs every row in mData
            // checked.
            if (totalChecked == this.mData.size()) {
                this.allSelected = true;
            } else {
                this.allSelected = false;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Finds the date's header and whether the row being deleted is the only type 0 row of its
     * date. onlyItemOfDate starts at 1, ANDs 1 for the row itself and 0 for any other row of that
     * date. Example: rows at 4 and 5 under one date; deleting 4 sees row 5, so the header stays.
     */
    @Override
    public void deleteFootprint(String targetIds, int position, boolean requestServer, BaseFootprintBean baseFootprintBean) {
        String date = baseFootprintBean.getDate();
        int headerPosition = position;
        int onlyItemOfDate = 1;
        for (int index = 0; index < this.mData.size(); index++) {
            FootPrintCard footPrintCard = this.mData.get(index);
            if (footPrintCard.getTargetType() == FootPrintCard.ITEM_TITLE && TextUtils.equals(((FootPrintTimeBean) footPrintCard).getDate(), date)) {
                headerPosition = index;
            }
            if (footPrintCard.getTargetType() == 0 && TextUtils.equals(((Content) footPrintCard).getDate(), date)) {
                onlyItemOfDate &= index == position ? 1 : 0;
            }
        }
        // the date header goes too when its last item is deleted
        if (onlyItemOfDate != 0) {
            remove(headerPosition);
            // The row index drops by one, which matches a header sitting before its rows.
            position--;
        }
        deleteSingle(targetIds, position, requestServer);
    }

    /**
     * Closes open swipe items, logs the click, removes the row and clears the highlight whatever
     * the server later answers. Only when requestServer is true is a batch delete sent, with
     * footer type 3 and the given ids.
     */
    public void deleteSingle(String targetIds, int position, boolean requestServer) {
        this.mItemManger.closeAllItems();
        HashMap hashMap = new HashMap();
        hashMap.put("type", "content");
        hashMap.put("mode", "single");
        hashMap.put("isSale", "0");
        WDUT.commitClickEvent("footprint_edit_delete", hashMap);
        remove(position);
        clearAll();
        if (requestServer) {
            FootprintDeleteRequest footprintDeleteRequest = new FootprintDeleteRequest();
            footprintDeleteRequest.setFooterType(3);
            footprintDeleteRequest.setTargetIds(targetIds);
            ThorManager.getInstance().getService(FootprintApi.class).batchDeleteFootprint(footprintDeleteRequest, new DeleteCallback(false));
        }
    }


    /**
     * True only while deleteAll runs; it makes deleteSelected send a clear request instead of
     * batch deletes.
     */
    private boolean clearingAll = false;

    /**
     * With the flags emptied, the loop in deleteSelected runs zero times and removes no rows
     * locally. It only reports a count of 0 and sends the clear request.
     */
    public void deleteAll() {
        this.clearingAll = true;
        this.checkedStates.clear();
        deleteSelected();
        this.clearingAll = false;
    }

    /**
     * Checked type 0 rows add their feed id to a comma list, and checked discount rows add their
     * item id to promotionIds. Any other checked row, such as a header, is only removed. If there
     * are more flags than rows the method returns before removing anything or sending a request.
     */
    public void deleteSelected() {
        String targetIds;
        StringBuilder sb = new StringBuilder();
        List promotionIds = new ArrayList();
        FootprintDeleteRequest footprintDeleteRequest = new FootprintDeleteRequest();
        List<Integer> removedPositions = new ArrayList<>();
        for (int i = 0; i < this.checkedStates.size(); i++) {
            if (i >= this.mData.size()) {
                return;
            }
            FootPrintCard footPrintCard = this.mData.get(i);
            if (footPrintCard != null && footPrintCard.getTargetType() == 0 && this.checkedStates.get(i)) {
                sb.append(((Content) footPrintCard).getFeedId());
                sb.append(",");
                removedPositions.add(i);
            } else if (footPrintCard == null || footPrintCard.getTargetType() != FootPrintCard.ITEM_DISCOUNT || !this.checkedStates.get(i)) {
                if (this.checkedStates.get(i)) {
                    removedPositions.add(i);
                }
            } else {
                promotionIds.add(((FootprintPromotionResponse.ItemPromotionFooterListBean) footPrintCard).getItemId());
                removedPositions.add(i);
            }
        }
        // Removing from the highest index down keeps the lower indexes valid: checked 1, 2 and 4
        // are removed as 4, 2, 1.
        for (int i = removedPositions.size() - 1; i >= 0; i--) {
            remove(removedPositions.get(i));
        }
        this.selectionListener.onCheckedCountChanged(0);
        if (sb.length() > 0) {
            // Drops the trailing comma: feed ids a and b build "a,b," and become "a,b".
            targetIds = sb.substring(0, sb.length() - 1);
        } else {
            targetIds = "";
        }
        if (this.clearingAll) {
            FootprintClearRequest footprintClearRequest = new FootprintClearRequest();
            footprintClearRequest.setFooterType(3);
            HashMap hashMap = new HashMap();
            hashMap.put("type", "content");
            hashMap.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", hashMap);
            // The clear callback is the only one built with true.
            ThorManager.getInstance().getService(FootprintApi.class).clearFootprint(footprintClearRequest, new DeleteCallback(this.clearingAll));
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("type", "content");
        hashMap.put("mode", "batch");
        WDUT.commitClickEvent("footprint_edit_delete", hashMap);
        // No batch delete is sent when no content row was checked.
        if (!TextUtils.isEmpty(targetIds)) {
            footprintDeleteRequest.setFooterType(3);
            footprintDeleteRequest.setTargetIds(targetIds);
            ThorManager.getInstance().getService(FootprintApi.class).batchDeleteFootprint(footprintDeleteRequest, new DeleteCallback(false));
        }
        // Checked discount rows are reported through batchReportExposure rather than the delete
        // request.
        if (promotionIds.size() > 0) {
            BatchReportExposureFooterRequest batchReportExposureFooterRequest = new BatchReportExposureFooterRequest();
            batchReportExposureFooterRequest.setPromotionTargetIdList(promotionIds);
            ThorManager.getInstance().getService(FootprintApi.class).batchReportExposure(batchReportExposureFooterRequest, new DeleteCallback(false));
        }
    }


    /**
     * Indexes past the flags, such as footer positions, read as unchecked.
     */
    @Override
    public boolean isItemChecked(int i) {
        if (i < this.checkedStates.size()) {
            return this.checkedStates.get(i);
        }
        return false;
    }

    @Override
    public int getEditMode() {
        return this.selectMode;
    }

    @Override
    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    /**
     * The adapter position is turned into a data index by subtracting header views. Example: with
     * one header view, position 3 is data index 2. Only date headers and ITEM_TITLE_GLIKE_TITLE
     * rows pin.
     */
    @Override
    public boolean isPinned(int i) {
        int index = i - getHeaderLayoutCount();
        if (index < 0) {
            return false;
        }
        if ((getData() == null && getData().size() <= 0) || getData().size() <= index || (getData().get(index).getTargetType() != FootPrintCard.ITEM_TITLE && getData().get(index).getTargetType() != FootPrintCard.ITEM_TITLE_GLIKE_TITLE)) {
            return false;
        }
        return true;
    }

    /**
     * New beans go before the first ITEM_GOODS_LOAD_MORE row and everything from there on is
     * rebound. With no such row they are appended and the whole list refreshes.
     */
    public void insertBeforeFooter(List<BaseFootprintBean> list) {
        int size = this.mData.size();
        int i = 0;
        int footerIndex = 0;
        while (true) {
            if (footerIndex >= size) {
                footerIndex = -1;
                break;
            }
            if (this.mData.get(footerIndex).getTargetType() == FootPrintCard.ITEM_GOODS_LOAD_MORE) {
                break;
            }
            footerIndex++;
        }
        // Stays null when there is no footer flag to move.
        Boolean footerChecked = null;
        // The footer's flag is lifted out and re-added after the new flags. Example: 10 rows with
        // the footer at 9 plus 3 beans give 13 rows with the footer at 12, and 9 + 3 + 1 flags.
        if (footerIndex > -1 && this.checkedStates.size() - 1 >= footerIndex) {
            footerChecked = this.checkedStates.get(footerIndex);
            this.checkedStates.remove(footerIndex);
        }
        while (i < list.size()) {
            this.checkedStates.add(this.allSelected);
            i++;
        }
        if (footerChecked != null) {
            this.checkedStates.add(footerChecked);
        }
        if (footerIndex > -1) {
            this.mData.addAll(footerIndex, list);
            notifyItemRangeChanged(getHeaderLayoutCount() + footerIndex, this.mData.size() - footerIndex);
            return;
        }
        this.mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Selecting the current position again first resets it to -1, so nothing is redrawn. Otherwise
     * the previously highlighted index is redrawn, e.g. selecting 2 then 5 redraws 2.
     */
    @Override
    public void selectItem(String key, int position) {
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        }
        int previous = this.selectedPosition;
        this.selectedKey = key;
        this.selectedPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
    }

    /**
     * Drops the highlight and redraws the row that had it, if any.
     */
    @Override
    public void clearAll() {
        int previous = this.selectedPosition;
        this.selectedPosition = -1;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
    }

    @Override
    public boolean isItemSelected(String key, int position) {
        // The key passed in must be non-null, since equals is called on it.
        return this.selectedPosition == position && key.equals(this.selectedKey);
    }

    /**
     * After 200 ms the list is replaced with one empty-state bean, and setNewData resets the flags
     * to a single unchecked one. new Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one.
     */
    @Override
    public void reload() {
        BaseFootprintBean baseFootprintBean = new BaseFootprintBean();
        baseFootprintBean.setTargetType(FootPrintCard.ITEM_NO_ITEM);
        final List data = new ArrayList();
        data.add(baseFootprintBean);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FootprintCardAdapter.this.setNewData(data);
            }
        }, 200);
    }
}
