/*
 * Adapter for the goods footprint list. Its rows are date headers, goods cards, a promotion header
 * with promotion cards, load-more, expand and end rows, and guess-you-like rows, each picked by
 * the card's target type. It tracks two separate selections: per-row edit-mode check flags with
 * header-group and select-all bookkeeping, and one single selected row by position and id. Deletes
 * remove rows locally first, then send a delete, clear or exposure request through FootprintApi.
 * editCallback and the footer listener must be set before holders are created. setNewData, add,
 * remove and addFootprints keep the flag list aligned with mData.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsV2Response;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.fragment.BaseFootprintFragment;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.android.wdb.footprint.view.WdFootGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * checkedStates runs parallel to mData: index i holds the edit-mode check flag of mData.get(i).
 * Every method that inserts or removes rows must update both lists at the same index, or checks
 * land on the wrong rows.
 */
public class FootprintGoodsAdapter extends FootprintAdapter<FootPrintCard> implements FootprintBatchEditor, PinnedHeaderDecoration.PinnedHeaderAdapter {
    private View headerView;
    private EditCallback editCallback;
    /**
     * Passed to every load-more holder when it is created.
     */
    private FootprintMoreHolder.MoreClickListener headerCallback;
    /**
     * 0 means not editing. Any other value hides the guess-you-like rows (see setEditMode).
     */
    private int editMode = 0;
    /**
     * setNewData and setEditMode reset this to false, and setItemChecked recomputes it after each
     * item toggle.
     */
    private boolean selectAll = false;
    /**
     * Handed to each load-more holder through setAllShown when that row is bound.
     */
    private boolean loaded = false;
    /**
     * True only while clearAllFootprints runs. It switches deleteSelectedItems to the single clear
     * request.
     */
    private boolean clearAll = false;
    private View.OnClickListener footerClickListener = null;

    /**
     * Id of the single selected row, paired with the inherited selectedPosition. clearAll resets
     * only the position and leaves this id as it is.
     */
    String selectedTargetId;

    public FootprintGoodsAdapter(FootprintMoreHolder.MoreClickListener headerClickCallback, View headerView) {
        this.headerCallback = headerClickCallback;
        this.headerView = headerView;
    }

    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FootPrintCard card, int index) {
        if (baseViewHolder == null) {
            return;
        }
        boolean currentDateIsLast = false;
        // This is true only when a following card exists and is not a time header. It is always
        // false for the final card.
        if (getData().size() > (index + 1)) {
            // For [header A, goods, goods, header B], the flag is true at index 1 and false at
            // index 2, the last goods of A.
            FootPrintCard nextFootPrintCard = getData().get(index + 1);
            // 3: time header
            currentDateIsLast = nextFootPrintCard.getTargetType() != FootPrintCard.ITEM_TITLE;
        }
        if (card instanceof FootprintGoodsV2Response.GoodsResultBean) {
            ((FootprintGoodsViewHolder) baseViewHolder).bind((FootprintGoodsV2Response.GoodsResultBean) card, index, currentDateIsLast);
            // Goods rows call setEnabled(false) on their layout params. The list must therefore be
            // laid out by WdFootGridLayoutManager, or this cast throws.
            WdFootGridLayoutManager.LayoutParams params = (WdFootGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            params.setEnabled(false);
            return;
        }
        if (card instanceof FootPrintTimeBean) {
            ((FootprintTimeViewHolder) baseViewHolder).bindItem((FootPrintTimeBean) card, index);
            return;
        }

        if (card instanceof FootprintPromotionResponse.ItemPromotionFooterListBean) {
            ((FootprintPromotionViewHolder) baseViewHolder).bind((FootprintPromotionResponse.ItemPromotionFooterListBean) card, index, currentDateIsLast);
            return;
        }

        if (card instanceof RecommendItemModel && card.getTargetType() == FootPrintCard.ITEM_GLIKE_GOODS) {
            ((FootprintGuessHolder) baseViewHolder).bindGuessItem((RecommendItemModel) card, index);
            return;
        }

        // Other rows, such as the end footer, the empty view and the expand row, bind nothing
        // here.
        if (card.getTargetType() == FootPrintCard.ITEM_GOODS_LOAD_MORE) {
            ((FootprintMoreHolder) baseViewHolder).setAllShown(loaded);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The view type is the card's target type, and unknown types fall back to the goods
        // layout.
        switch (viewType) {
            // load more
            case FootPrintCard.ITEM_GOODS_LOAD_MORE:
                return new FootprintMoreHolder(getItemView(R.layout.wdb_footprint_view_load_more, parent), headerCallback);
            // promotion item
            case FootPrintCard.ITEM_DISCOUNT:
                // The promotion holder gets this adapter as its editor and the current
                // editCallback.
                FootprintPromotionViewHolder promotionViewHolder = new FootprintPromotionViewHolder(getItemView(R.layout.wdb_footprint_view_discount,
                        parent), this);
                promotionViewHolder.setCallback(editCallback);
                return promotionViewHolder;
            // guess-you-like item
            case FootPrintCard.ITEM_GLIKE_GOODS:
                // This holder inflates through the inherited mLayoutInflater instead of
                // getItemView.
                return new FootprintGuessHolder(parent, mLayoutInflater);
            // end footer
            case FootPrintCard.NO_MORE:
                return new BaseViewHolder(BaseFootprintFragment.createEndView(mContext));
            // guess-you-like title
            case FootPrintCard.ITEM_TITLE_GLIKE_TITLE:
                return new BaseViewHolder(getItemView(R.layout.wdb_footprint_glike_title, parent));
            // empty footprint
            case FootPrintCard.ITEM_NO_ITEM:
                return new BaseViewHolder(new NoFootprintView(mContext));
            // footer component
            case FootPrintCard.EXPAND_MORE:
                holder = new BaseViewHolder(getItemView(R.layout.wdb_footprint_load_more, parent));
                VIcon loveIcon = (VIcon) holder.itemView.findViewById(R.id.expend_index);
                loveIcon.setIconData("&#xe733;");
                loveIcon.setColor(Color.BLACK);
                // The footer listener is read only when this holder is created, so it must be set
                // beforehand. The same applies to editCallback for the goods and promotion
                // holders.
                holder.itemView.setOnClickListener(footerClickListener);
                return holder;
            // time header and promotion header
            case FootPrintCard.ITEM_TITLE:
            case FootPrintCard.ITEM_TITLE_DISCOUNT:
                // Both header kinds share one layout and holder, with this adapter as the editor
                // that receives their checkbox toggles.
                return new FootprintTimeViewHolder(getItemView(R.layout.wdb_footprint_view_time, parent), this);
            // goods item
            case FootPrintCard.ITEM_GOODS:
            default:
                FootprintGoodsViewHolder footprintGoodsViewHolder = new FootprintGoodsViewHolder(getItemView(R.layout.wdb_footprint_view_goods_v2, parent), this);
                footprintGoodsViewHolder.setActionListener(editCallback);
                return footprintGoodsViewHolder;
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The target type doubles as the view type. position here is a data index without the
        // header offset.
        return mData.get(position).getTargetType();
    }

    @Override
    public void setNewData(List<? extends FootPrintCard> list) {
        // New data replaces all flags with one unchecked flag per row, and select-all is turned
        // off.
        checkedStates.clear();
        selectAll = false;
        for (int i = 0; i < list.size(); i++) {
            checkedStates.add(selectAll);
        }
        // The flags are rebuilt before super.setNewData, so isItemChecked already sees one flag
        // per new row when rows rebind.
        super.setNewData(list);
    }

    @Override
    public void add(int index, FootPrintCard element) {
        // Inserted rows take the current select-all state, so an item added during "select all"
        // shows as checked.
        checkedStates.add(index, selectAll);
        super.add(index, element);
    }

    @Override
    public void remove(int position) {
        if (position < 0) {
            return;
        }
        // The flag is removed only if one exists for this position, so a short flag list does not
        // throw here.
        if (checkedStates.size() > position) {
            checkedStates.remove(position);
        }
        super.remove(position);
        // Rows after the removed one are rebound because the index they were bound with has
        // shifted. Adapter positions include the header rows, hence the offset.
        notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);
    }

    @Override
    public void reload() {
        // Replaces every row with a single empty-footprint placeholder. Through setNewData, the
        // flags shrink to one unchecked entry.
        BaseFootprintBean baseFootprintBean = new BaseFootprintBean();
        // 9: empty footprint view
        baseFootprintBean.setTargetType(FootPrintCard.ITEM_NO_ITEM);
        List<BaseFootprintBean> items = new ArrayList<BaseFootprintBean>();
        items.add(baseFootprintBean);
        setNewData(items);
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        // Switching modes always clears every check flag, and select-all with them.
        selectAll = false;
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false);
        }
        if (getEditMode() != 0) {
            int start = -1;
            List<FootPrintCard> newData = new ArrayList<>();
            // The rows are copied first so the sublist passed to setNewData is not a view of the
            // list being replaced.
            newData.addAll(getData());
            for (int i = 0; i < newData.size(); i++) {
                // 7: guess-you-like title, everything after it is hidden while editing
                if (newData.get(i).getTargetType() == FootPrintCard.ITEM_TITLE_GLIKE_TITLE) {
                    start = i;
                    break;
                }
            }
            if (start > 0) {
                // Everything from the first guess-you-like title onward is stashed and hidden
                // while editing. For example, [time, goods, goods, title, guess, guess] gives
                // start = 3: three rows are kept and three are stashed. start > 0 leaves the data
                // untouched when the title is absent or at index 0.
                deletedCards.addAll(getData().subList(start, newData.size()));
                // setNewData rebuilds the flags for the kept rows, all unchecked, and resets
                // select-all again.
                setNewData(newData.subList(0, start));
            }
        } else {
            // Leaving edit mode appends the stashed rows back after the current data and empties
            // the stash.
            addData(deletedCards);
            deletedCards.clear();
        }
        // A full refresh follows in both directions, even when nothing was stashed or restored.
        notifyDataSetChanged();
    }


    public void setAllSelected(boolean isAllSelected) {
        // The stored state also applies to rows added later through add and addFootprints.
        selectAll = isAllSelected;
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i) != isAllSelected) {
                checkedStates.set(i, isAllSelected);
            }
        }
        // Every checkbox is redrawn. Unlike setItemChecked, this does not call editCallback.
        notifyDataSetChanged();
    }

    @Override
    public void deleteFootprint(String targetId, int position, boolean isSale, BaseFootprintBean groupDate) {
        int groupIndex = position;
        boolean delete = true;
        // groupDate must not be null. Its date keys both the header match and the check for other
        // cards of that date.
        String dateFlag = groupDate.getDate();
        for (int i = 0; i < mData.size(); i++) {
            FootPrintCard card = mData.get(i);
            if (card.getTargetType() == FootPrintCard.ITEM_TITLE
                    && TextUtils.equals(((FootPrintTimeBean) card).getDate(), dateFlag)) {
                // title
                groupIndex = i;
            }
            if (card.getTargetType() == FootPrintCard.ITEM_GOODS
                    && TextUtils.equals(((FootprintGoodsV2Response.GoodsResultBean) card).getDate(), dateFlag)) {
                // This stays true only if the one goods card for this date is the card at
                // position. In that case the date header would be left with no items, so it is
                // removed as well.
                delete = delete & i == position;
            }
            // Any type-5 header overrides the matched group index, and the last one found wins.
            if ((card.getTargetType() == FootPrintCard.ITEM_TITLE_DISCOUNT)) {
                groupIndex = i;
            }
            if (card.getTargetType() == FootPrintCard.ITEM_DISCOUNT
                    && TextUtils.equals(((FootprintPromotionResponse.ItemPromotionFooterListBean) card).getDate(), dateFlag)) {
                delete = delete & i == position;
            }
        }
        // For [header A, goods a1, header B, goods b1], deleting b1 at 3 sets groupIndex to 2 and
        // leaves delete true. Header B is removed, and b1 is then deleted at index 2.
        if (delete) {
            remove(groupIndex);
            // The header is removed first, which shifts the item's index down by one. This is
            // correct only when groupIndex is below position.
            position = position - 1;
        }
        deleteItem(targetId, position, isSale);
    }

    public void deleteItem(String targetId, int position, boolean isSale) {
        // Any open item is closed before the row goes away.
        mItemManger.closeAllItems();
        Map<String, String> utParam = new HashMap<>();
        utParam.put("type", "item");
        utParam.put("mode", "single");
        // This path always reports isSale as "0", and deletePromotion reports "1".
        utParam.put("isSale", "0");
        WDUT.commitClickEvent("footprint_edit_delete", utParam);
        remove(position);
        // The analytics event is always sent, but the server delete is requested only when isSale
        // is true.
        if (isSale) {
            FootprintDeleteRequest request = new FootprintDeleteRequest();
            request.setFooterType(0);
            // A single id is sent here. The batch path sends a comma-joined list in the same
            // field.
            request.setTargetIds(targetId);
            FootprintApi footprintApi = ThorManager.getInstance().getService(FootprintApi.class);
            footprintApi.batchDeleteFootprint(request, new DeleteCallback(false));
        }

    }

    @Override
    public void deletePromotion(String targetId, int position) {
        mItemManger.closeAllItems();
        remove(position);
        Map<String, String> utParam = new HashMap<>();
        utParam.put("type", "item");
        utParam.put("mode", "single");
        utParam.put("isSale", "1");
        WDUT.commitClickEvent("footprint_edit_delete", utParam);
        List<String> targets = new ArrayList<>();
        targets.add(targetId);
        BatchReportExposureFooterRequest request = new BatchReportExposureFooterRequest();
        request.setPromotionTargetIdList(targets);
        FootprintApi footprintApi = ThorManager.getInstance().getService(FootprintApi.class);
        footprintApi.batchReportExposure(request, new DeleteCallback(false));
    }


    @Override
    public void selectItem(String targetId, int position) {
        // Only one item is selected at a time. Selecting the already selected position does not
        // refresh that row, and a different previous selection is refreshed so it can redraw as
        // unselected.
        if (selectedPosition == position) {
            selectedPosition = -1;
        }
        // For example, with 4 selected, selecting 4 again keeps 4 without a refresh. Selecting 6
        // sets 6 and refreshes row 4.
        int prePosition = selectedPosition;
        selectedTargetId = targetId;
        selectedPosition = position;
        if (prePosition >= 0) {
            notifyItemChanged(prePosition);
        }
    }

    @Override
    public void clearAll() {
        // After this, isItemSelected returns false for every row, because it needs the position to
        // match.
        int preSelectedPosition = selectedPosition;
        selectedPosition = -1;
        if(preSelectedPosition >= 0) {
            notifyItemChanged(preSelectedPosition);
        }
    }

    @Override
    public boolean isItemSelected(String targetId, int position) {
        // Both position and id must match. targetId must not be null.
        return selectedPosition == position && targetId.equals(selectedTargetId);
    }

    public void clearAllFootprints() {
        clearAll = true;
        // With the flags emptied, the selection loop below removes no rows. The clearAll flag then
        // sends one clear request instead of per-item requests. The flag is reset afterwards so
        // later batch deletes take the normal path.
        checkedStates.clear();
        // editCallback must be set before this call, because the clear path calls onClear on it
        // directly.
        deleteSelectedItems();
        clearAll = false;
    }

    /**
     * Guess-you-like rows stashed by setEditMode while editing. The list is emptied when edit mode
     * ends.
     */
    List<FootPrintCard> deletedCards = new ArrayList<>();

    public void deleteSelectedItems() {
        // Checked rows are collected in one pass. Goods ids go into a comma list for
        // batchDeleteFootprint, and promotion ids go into a list for batchReportExposure. Any
        // other checked row, such as a header, is only removed from the view.
        StringBuilder deleteItems = new StringBuilder();
        List<String> deletePromotionItems = new ArrayList<>();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        List<Integer> deleteViewPositions = new ArrayList<>();
        for (int i = 0; i < checkedStates.size(); i++) {
            // checkedStates can be longer than mData. Once the index passes the data, the method
            // returns before any row is removed or any request is sent.
            if (i >= mData.size()) {
                return;
            }
            FootPrintCard item = mData.get(i);
            if ((item != null && item.getTargetType() == FootPrintCard.ITEM_GOODS)
                    && checkedStates.get(i)) {
                FootprintGoodsV2Response.GoodsResultBean deleteItem = (FootprintGoodsV2Response.GoodsResultBean) item;
                deleteItems.append(deleteItem.getItemId());
                deleteItems.append(",");
                deleteViewPositions.add(i);
            } else if ((item != null && item.getTargetType() == FootPrintCard.ITEM_DISCOUNT)
                    && checkedStates.get(i)) {
                FootprintPromotionResponse.ItemPromotionFooterListBean deletePromotionItem = (FootprintPromotionResponse.ItemPromotionFooterListBean) item;
                deletePromotionItems.add(deletePromotionItem.getItemId());
                deleteViewPositions.add(i);
            } else if (checkedStates.get(i)) {
                deleteViewPositions.add(i);
            }
        }
        // Rows are removed from the highest index down so each removal leaves the earlier pending
        // positions unchanged. For example, with [2, 5], removing 2 first would shift the old row
        // 5 to index 4.
        for (int i = deleteViewPositions.size() - 1; i >= 0; i--) {
            remove(deleteViewPositions.get(i));
        }
        // selectionListener must be non-null. The count drops to 0 here, before any request is
        // sent.
        selectionListener.onCheckedCountChanged(0);
        String deleteItemIds;
        if (deleteItems.length() > 0) {
            // The item ids are joined with a trailing comma, and that comma is dropped here, so
            // "a,b," becomes "a,b". When nothing was selected the result is empty and no delete
            // request is sent.
            deleteItemIds = deleteItems.substring(0, deleteItems.length() - 1);
        } else {
            deleteItemIds = "";
        }
        // The clear path ignores the collected ids, calls editCallback.onClear, and sends one
        // clear request for footer type 0.
        if (clearAll) {
            FootprintClearRequest deleteRequest = new FootprintClearRequest();
            deleteRequest.setFooterType(0);
            Map<String, String> utParam = new HashMap<>();
            utParam.put("type", "item");
            utParam.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", utParam);
            editCallback.onClear();
            FootprintApi footprintApi = ThorManager.getInstance().getService(FootprintApi.class);
            footprintApi.clearFootprint(deleteRequest, new DeleteCallback(true));
        } else {
            // Batch mode sends up to two requests, one for goods and one for promotions, and skips
            // each when it has no ids.
            Map<String, String> utParam = new HashMap<>();
            utParam.put("type", "item");
            utParam.put("mode", "batch");
            WDUT.commitClickEvent("footprint_edit_delete", utParam);
            if (!TextUtils.isEmpty(deleteItemIds)) {
                request.setFooterType(0);
                request.setTargetIds(deleteItemIds);
                FootprintApi footprintApi = ThorManager.getInstance().getService(FootprintApi.class);
                footprintApi.batchDeleteFootprint(request, new DeleteCallback(false));
            }
            if (deletePromotionItems.size() > 0) {
                BatchReportExposureFooterRequest exposureRequest = new BatchReportExposureFooterRequest();
                exposureRequest.setPromotionTargetIdList(deletePromotionItems);
                FootprintApi footprintApi = ThorManager.getInstance().getService(FootprintApi.class);
                footprintApi.batchReportExposure(exposureRequest, new DeleteCallback(false));
            }
        }
    }

    @Override
    public void setTimeChecked(int viewPosition, boolean checked, FootPrintTimeBean currentFootPrintTimeBean) {
        if (viewPosition < 0) return;
        // viewPosition is a data index into checkedStates without the header offset, while the
        // refreshes below add getHeaderLayoutCount().
        checkedStates.set(viewPosition, checked);
        switch (currentFootPrintTimeBean.getTargetType()) {
            case FootPrintCard.ITEM_TITLE:
                // A time header toggles only the goods cards of its own date, and a promotion
                // header toggles every promotion row. Only rows whose flag actually changes are
                // refreshed. Both loops stop at the first null card.
                for (int i = 0; i < mData.size(); i++) {
                    FootPrintCard card = mData.get(i);
                    if (card == null) {
                        return;
                    }
                    String date = currentFootPrintTimeBean.getDate();
                    if (card.getTargetType() == FootPrintCard.ITEM_GOODS
                            && TextUtils.equals(date, ((FootprintGoodsV2Response.GoodsResultBean) mData.get(i))
                            .getDate())) {
                        if (checkedStates.get(i) != checked) {
                            checkedStates.set(i, checked);
                            notifyItemChanged(getHeaderLayoutCount() + i);
                        }
                    }
                }
                break;
            case FootPrintCard.ITEM_TITLE_DISCOUNT:
                for (int i = 0; i < mData.size(); i++) {
                    FootPrintCard card = mData.get(i);
                    if (card == null) {
                        return;
                    }
                    if ((card.getTargetType() == FootPrintCard.ITEM_DISCOUNT)) {
                        if (checkedStates.get(i) != checked) {
                            checkedStates.set(i, checked);
                            notifyItemChanged(getHeaderLayoutCount() + i);
                        }
                        if (card.getTargetType() == FootPrintCard.ITEM_GOODS) {
                            return;
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void setItemChecked(int viewPosition, boolean checked, BaseFootprintBean currentFP) {
        // Runs after one row's checkbox changes. It then recomputes that row's parent header flag,
        // the checked goods count and the select-all state.
        checkedStates.set(viewPosition, checked);
        try {
            int parentIndex = viewPosition;
            boolean groupChecked = true;
            String date = currentFP.getDate();
            int deleteCount = 0;
            for (int i = 0; i < mData.size(); i++) {
                FootPrintCard card = mData.get(i);
                if (card.getTargetType() == FootPrintCard.ITEM_TITLE
                        && TextUtils.equals(((FootPrintTimeBean) card).getDate(), date)) {
                    // title
                    parentIndex = i;
                }
                if (card.getTargetType() == FootPrintCard.ITEM_GOODS) {
                    if (TextUtils.equals(((FootprintGoodsV2Response.GoodsResultBean) card).getDate(), date)) {
                        // The date header is checked only when every goods and promotion card of
                        // that date is checked. For example, if one of two goods of the date is
                        // checked, the header is unchecked.
                        groupChecked = groupChecked & checkedStates.get(i);
                    }
                    // Only goods cards are counted, across all dates, so checked promotion rows do
                    // not change the count passed to the listener.
                    if (checkedStates.get(i)) {
                        deleteCount++;
                    }
                }
                // For a promotion row, the promotion header becomes the parent regardless of date,
                // and the last such header in the list wins.
                if ((card.getTargetType() == FootPrintCard.ITEM_TITLE_DISCOUNT) && currentFP.getTargetType() == FootPrintCard.ITEM_DISCOUNT) {
                    parentIndex = i;
                }
                if (card.getTargetType() == FootPrintCard.ITEM_DISCOUNT
                        && TextUtils.equals(((FootprintPromotionResponse.ItemPromotionFooterListBean) card).getDate(), date)) {
                    groupChecked = groupChecked & checkedStates.get(i);
                }
            }
            checkedStates.set(parentIndex, groupChecked);
            int selectedNum = 0;
            // selectedNum counts every checked flag, headers included, while deleteCount counts
            // only goods. One checked header with two checked goods gives deleteCount 2 and
            // selectedNum 3.
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    selectedNum++;
                }
            }
            selectionListener.onCheckedCountChanged(deleteCount);
            // Select-all is reported only when every row, headers included, is checked.
            if (selectedNum == mData.size()) {
                editCallback.onSelectAllChanged(true);
                selectAll = true;
            } else {
                editCallback.onSelectAllChanged(false);
                selectAll = false;
            }
            // Only the parent row is refreshed here. The tapped row is not notified by this
            // method.
            notifyItemChanged(parentIndex + getHeaderLayoutCount());
        } catch (Exception e) {

        }
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    @Override
    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    @Override
    public boolean isItemChecked(int index) {
        // Indices past the flag list read as unchecked, so rows bound while checkedStates is
        // shorter than mData show no check.
        if (index < checkedStates.size()) {
            return checkedStates.get(index);
        }
        return false;
    }

    public void setEditCallback(EditCallback listener) {
        this.editCallback = listener;
    }

    @Override
    public boolean isPinned(int pos) {
        // This converts the adapter position to a data index. Time headers and the guess-you-like
        // title are the only rows that pin.
        pos = pos - getHeaderLayoutCount();
        if (pos < 0) {
            return false;
        } else if (getData() == null && getData().size() <= 0) {
            return false;
        }
        // With one header row, adapter position 1 checks data index 0.
        if (getData().size() > pos && (getData().get(pos).getTargetType() == FootPrintCard.ITEM_TITLE || getData().get(pos).getTargetType() ==
                FootPrintCard.ITEM_TITLE_GLIKE_TITLE)) {
            return true;
        }
        return false;
    }

    public void addFootprints(List<BaseFootprintBean> newItems) {
        // The search stops at the first load-more row. When none exists, loadMorePosition stays
        // -1.
        int loadMorePosition = -1;
        for (int i = 0, size = mData.size(); i < size; i++) {
            if (mData.get(i).getTargetType() == FootPrintCard.ITEM_GOODS_LOAD_MORE) {
                loadMorePosition = i;
                break;
            }

        }
        Boolean isChecked = null;
        // The load-more row's flag is taken out and re-added after the new items' flags. This
        // mirrors the data insertion below, where new items go in before the load-more row so that
        // it stays after them.
        if (loadMorePosition > -1 && checkedStates.size() - 1 >= loadMorePosition) {
            // The flag is taken out only when one exists at that index. When the flag list is
            // shorter, the new flags are simply appended.
            isChecked = checkedStates.get(loadMorePosition);
            checkedStates.remove(loadMorePosition);
        }

        for (int i = 0; i < newItems.size(); i++) {
            checkedStates.add(selectAll);
        }

        if (isChecked != null) {
            checkedStates.add(isChecked);
        }

        // Without a load-more row, the items are appended and the whole list is refreshed.
        if (loadMorePosition > -1) {
            mData.addAll(loadMorePosition, newItems);
            // With 8 rows afterwards, the load-more row formerly at 4 and one header row, this
            // rebinds positions 5 to 8, 8 - 4 = 4 rows.
            notifyItemRangeChanged(loadMorePosition + getHeaderLayoutCount(), mData.size() - loadMorePosition);
        } else {
            mData.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 判断item是否占满整行：只有商品item按列分配，其余类型以及超出数据范围的位置都占满整行
     */
    @Override
    protected boolean isFullSpan(int type) {
        // The size check comes first, so the || stops before getDefItemViewType would index past
        // mData.
        return type >= mData.size() || getDefItemViewType(type) != FootPrintCard.ITEM_GOODS;
    }

    /**
     * Host callbacks. setItemChecked calls onSelectAllChanged after each item toggle, and the
     * clear path calls onClear before its request. The holders receive this interface, and
     * onFindSimilar is never called from this class.
     */
    public interface EditCallback {
        void onSelectAllChanged(boolean check);

        void onFindSimilar(String itemId);

        void onClear();
    }
}
