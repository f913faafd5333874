/*
 * Backs a RecyclerView of diary footprint rows grouped under date headers, with swipe-to-delete
 * from the parent adapter and check flags for batch editing. checkedStates holds one flag per
 * mData row; setNewData, insertCard, addData and remove change both lists together. Header checks
 * spread down to that date's diary rows, row checks roll up into the header and a select-all flag
 * reported through EditStateListener. Deletes remove rows locally and then send a
 * FootprintDeleteRequest or FootprintClearRequest with footer type 2; a failure only shows a
 * toast. setListener must be called before unchecking during select-all or deleting with
 * select-all on, as the listener is called without a null check there.
 */
package unnamed;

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
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FootprintDiaryAdapter extends BaseSwipeAdapter<BaseFootprintBean> implements FootprintSelectionListener, PinnedHeaderDecoration.PinnedHeaderAdapter {
    /**
     * One flag per mData index, date headers included.
     */
    private List<Boolean> checkedStates = new ArrayList();
    private EditStateListener listener;
    /**
     * When true, deleteSelected clears the whole server list instead of deleting by id; rows
     * appended by addData start with this value.
     */
    private boolean allSelected = false;
    private int selectMode = 0;

    /**
     * onAllSelectChanged fires after each row check and when unchecking a header ends select-all;
     * onEditDeleted fires only before a clear-all request.
     */
    public interface EditStateListener {
        void onAllSelectChanged(boolean allSelected);

        void onEditDeleted();
    }

    /**
     * The next-row flag stays false on the last row. Only diary beans and time headers are bound;
     * other beans get nothing.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, BaseFootprintBean baseFootprintBean, int i) {
        if (baseViewHolder != null) {
            // true when the next item is not a date header
            boolean nextIsItem = false;
            if (getData().size() > i + 1) {
                if (getData().get(i + 1).targetType != FootPrintCard.ITEM_TITLE) {
                    nextIsItem = true;
                }
            }
            if (baseFootprintBean instanceof FootprintDiaryResponse.DiaryResultBean) {
                ((FootprintDiaryViewHolder) baseViewHolder).bind((FootprintDiaryResponse.DiaryResultBean) baseFootprintBean, i, nextIsItem);
            } else if (baseFootprintBean instanceof FootPrintTimeBean) {
                ((FootprintTimeHolder) baseViewHolder).bindItem((FootPrintTimeBean) baseFootprintBean, i);
            }
        }
    }

    /**
     * Routed through insertCard so a flag is inserted at the same index.
     */
    @Override
    public void add(int i, BaseFootprintBean obj) {
        insertCard(i, obj);
    }

    protected void convert(BaseViewHolder baseViewHolder, BaseFootprintBean obj, int i) {
        bindItem(baseViewHolder, obj, i);
    }

    /**
     * Date headers get the time holder; ITEM_DIARY and every other type get the diary holder.
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        if (i != FootPrintCard.ITEM_DIARY) {
            if (i != FootPrintCard.ITEM_TITLE) {
                return new FootprintDiaryViewHolder(getItemView(R.layout.wdb_footprint_view_diary, viewGroup), this);
            }
            return new FootprintTimeHolder(getItemView(R.layout.wdb_footprint_view_time, viewGroup), this);
        }
        return new FootprintDiaryViewHolder(getItemView(R.layout.wdb_footprint_view_diary, viewGroup), this);
    }

    protected int getDefItemViewType(int i) {
        return this.mData.get(i).getTargetType();
    }

    /**
     * Every new row starts unchecked and select-all is reset; flags are built before the parent
     * takes the list so both lengths match.
     */
    @Override
    public void setNewData(List<? extends BaseFootprintBean> list) {
        this.checkedStates.clear();
        this.allSelected = false;
        for (int i = 0; i < list.size(); i++) {
            this.checkedStates.add(false);
        }
        super.setNewData(list);
    }

    /**
     * Inserted rows always start unchecked, unlike rows added through addData.
     */
    public void insertCard(int i, BaseFootprintBean cardBean) {
        this.checkedStates.add(i, false);
        super.add(i, cardBean);
    }

    /**
     * Appended rows take the select-all value, so a page loaded during select-all arrives checked.
     */
    @Override
    public void addData(List<? extends BaseFootprintBean> list) {
        for (int i = 0; i < list.size(); i++) {
            this.checkedStates.add(this.allSelected);
        }
        super.addData(list);
    }

    /**
     * The size guard skips the flag removal when the flags are shorter than the data.
     */
    @Override
    public void remove(int i) {
        if (this.checkedStates.size() > i) {
            this.checkedStates.remove(i);
        }
        super.remove(i);
    }

    /**
     * Sets every flag, headers included, and refreshes all rows; the listener is not called here.
     */
    public void setAllSelected(boolean selected) {
        this.allSelected = selected;
        for (int i = 0; i < this.checkedStates.size(); i++) {
            if (this.checkedStates.get(i) != this.allSelected) {
                this.checkedStates.set(i, this.allSelected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * There is no negative-position guard, unlike the row path. A date header spreads the flag to
     * each diary row of its date, redrawing only rows whose flag changed. A null entry stops the
     * scan.
     */
    @Override
    public void setTimeChecked(int position, boolean checked, FootPrintTimeBean footPrintTimeBean) {
        this.checkedStates.set(position, checked);
        // An unchecked day ends select-all, so deleteSelected no longer clears the whole list.
        if (!checked && this.allSelected) {
            this.allSelected = false;
            this.listener.onAllSelectChanged(false);
        }
        if (footPrintTimeBean.getTargetType() == FootPrintCard.ITEM_TITLE) {
            for (int index = 0; index < this.mData.size(); index++) {
                BaseFootprintBean baseFootprintBean = this.mData.get(index);
                if (baseFootprintBean == null) {
                    return;
                }
                String date = footPrintTimeBean.getDate();
                if (baseFootprintBean.getTargetType() == FootPrintCard.ITEM_DIARY && TextUtils.equals(date, ((FootprintDiaryResponse.DiaryResultBean) this.mData.get(index)).getDate()) && this.checkedStates.get(index) != checked) {
                    this.checkedStates.set(index, checked);
                    notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * After setting the row's flag, the date header's index is found and the flags of same-date
     * diary rows are ANDed into the header. Then every flag is counted, headers included. Example:
     * two dates, each with a header and two diaries, make 6 rows. Checking the last unchecked
     * diary sets its header, reaches 6 and reports select-all true. Any exception, including one
     * from an unset listener, ends the update silently.
     */
    @Override
    public void setItemChecked(int position, boolean checked, BaseFootprintBean baseFootprintBean) {
        this.checkedStates.set(position, checked);
        try {
            String date = baseFootprintBean.getDate();
            boolean groupChecked = true;
            int checkedCount = 0;
            for (int index = 0; index < this.mData.size(); index++) {
                BaseFootprintBean item = this.mData.get(index);
                if (item.getTargetType() == FootPrintCard.ITEM_TITLE && TextUtils.equals(((FootPrintTimeBean) item).getDate(), date)) {
                    position = index;
                }
                if (item.getTargetType() == FootPrintCard.ITEM_DIARY && TextUtils.equals(((FootprintDiaryResponse.DiaryResultBean) item).getDate(), date)) {
                    groupChecked = groupChecked & this.checkedStates.get(index);
                }
            }
            this.checkedStates.set(position, groupChecked);
            notifyItemChanged(position);
            for (int k = 0; k < this.checkedStates.size(); k++) {
                if (this.checkedStates.get(k)) {
                    checkedCount++;
                }
            }
            if (checkedCount == this.mData.size()) {
                this.listener.onAllSelectChanged(true);
                this.allSelected = true;
                return;
            }
            this.listener.onAllSelectChanged(false);
            this.allSelected = false;
        } catch (Exception unused) {
        }
    }

    /**
     * Closes open swipes and removes the row before the request, so a failed request leaves it
     * gone locally. The request carries footer type 2 and the given ids.
     */
    @Override
    public void deleteFootprint(String targetIds, int position, boolean requestServer, BaseFootprintBean baseFootprintBean) {
        this.mItemManger.closeAllItems();
        FootprintDeleteRequest footprintDeleteRequest = new FootprintDeleteRequest();
        footprintDeleteRequest.setFooterType(2);
        footprintDeleteRequest.setTargetIds(targetIds);
        remove(position);
        HashMap hashMap = new HashMap();
        hashMap.put("type", "diary");
        hashMap.put("mode", "single");
        WDUT.commitClickEvent("footprint_edit_delete", hashMap);
        ThorManager.getInstance().getService(FootprintApi.class).batchDeleteFootprint(footprintDeleteRequest, new ThorCallback<Boolean>() {
            public void onSuccess(ThorStatus thorStatus, Object obj) {
                handleResult(thorStatus, (Boolean) obj);
            }

            public void handleResult(ThorStatus thorStatus, Boolean success) {
                // A null or false result shows the same failure toast as a transport failure.
                if (success == null || success == Boolean.FALSE) {
                    ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
                }
            }

            public void onFailure(ThorException thorException) {
                ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
            }
        });
    }

    /**
     * Indexes past the flags read as unchecked.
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
     * The position is used directly as a data index. -1, RecyclerView's no-position value, never
     * pins. Only date headers pin.
     */
    @Override
    public boolean isPinned(int i) {
        if (i != -1) {
            if ((getData() != null || getData().size() > 0) && getData().size() > i) {
                return getData().get(i).targetType == FootPrintCard.ITEM_TITLE;
            }
        }
        return false;
    }

    /**
     * Checked diary rows add their diary id to a comma list; any other checked row, such as a
     * header, is only removed. Rows go from the highest index down so lower indexes stay valid. If
     * there are more flags than rows, it returns before removing anything.
     */
    public void deleteSelected() {
        String targetIds;
        StringBuilder sb = new StringBuilder();
        FootprintDeleteRequest footprintDeleteRequest = new FootprintDeleteRequest();
        List<Integer> removedPositions = new ArrayList<>();
        for (int i = 0; i < this.checkedStates.size(); i++) {
            if (i >= this.mData.size()) {
                return;
            }
            BaseFootprintBean baseFootprintBean = this.mData.get(i);
            if (baseFootprintBean == null || baseFootprintBean.getTargetType() != FootPrintCard.ITEM_DIARY || !this.checkedStates.get(i)) {
                if (this.checkedStates.get(i)) {
                    removedPositions.add(i);
                }
            } else {
                sb.append(((FootprintDiaryResponse.DiaryResultBean) baseFootprintBean).getDiaryId());
                sb.append(",");
                removedPositions.add(i);
            }
        }
        for (int i = removedPositions.size() - 1; i >= 0; i--) {
            remove(removedPositions.get(i));
        }
        // With select-all on, a single clear request replaces the id list, and onEditDeleted is
        // told before it is sent.
        if (this.allSelected) {
            FootprintClearRequest footprintClearRequest = new FootprintClearRequest();
            footprintClearRequest.setFooterType(2);
            HashMap hashMap = new HashMap();
            hashMap.put("type", "diary");
            hashMap.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", hashMap);
            this.listener.onEditDeleted();
            ThorManager.getInstance().getService(FootprintApi.class).clearFootprint(footprintClearRequest, new ThorCallback<Boolean>() {
                public void onSuccess(ThorStatus thorStatus, Object obj) {
                    handleResult(thorStatus, (Boolean) obj);
                }

                public void handleResult(ThorStatus thorStatus, Boolean success) {
                    if (success == null || success == Boolean.FALSE) {
                        ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
                    }
                }

                public void onFailure(ThorException thorException) {
                    ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
                }
            });
            return;
        }
        // Drops the trailing comma: ids a and b build "a,b," and become "a,b".
        if (sb.length() > 0) {
            targetIds = sb.substring(0, sb.length() - 1);
        } else {
            targetIds = "";
        }
        // The batch request and its click event are skipped when no diary row was checked.
        if (!TextUtils.isEmpty(targetIds)) {
            footprintDeleteRequest.setFooterType(2);
            footprintDeleteRequest.setTargetIds(targetIds);
            HashMap hashMap = new HashMap();
            hashMap.put("type", "diary");
            hashMap.put("mode", "batch");
            WDUT.commitClickEvent("footprint_edit_delete", hashMap);
            ThorManager.getInstance().getService(FootprintApi.class).batchDeleteFootprint(footprintDeleteRequest, new ThorCallback<Boolean>() {
                public void onSuccess(ThorStatus thorStatus, Object obj) {
                    handleResult(thorStatus, (Boolean) obj);
                }

                public void handleResult(ThorStatus thorStatus, Boolean success) {
                    if (success == null || success == Boolean.FALSE) {
                        ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
                    }
                }

                public void onFailure(ThorException thorException) {
                    ToastManager.appDefaultToast(FootprintDiaryAdapter.this.mContext, "删除失败，请稍后再试");
                }
            });
        }
    }

    public void setListener(EditStateListener editStateListener) {
        this.listener = editStateListener;
    }
}
