/*
 * Drives a swipeable list that mixes date section rows (targetType 3) with diary rows (targetType
 * 2) and lets the user select and delete footprint diaries. A selection flag list runs parallel to
 * the adapter data, and every insert, append, reset and remove keeps the two lists aligned by
 * index. Section and diary selection stay linked: checking a section checks its diaries, and a
 * section counts as checked only while all of its diaries are. Deletion removes rows locally
 * first, then sends a batch, single or clear-all request through the Thor service, and shows a
 * toast when the server reports failure. The listener learns the select-all state and is told to
 * clear its data after a clear-all.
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
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.thor.FootprintService;
import com.jalnelix.android.wdb.footprint.view.PinnedItemDecoration;
import com.jalnelix.android.wdb.footprint.viewholder.BaseFootprintVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintDiaryVH;
import com.jalnelix.android.wdb.footprint.viewholder.FootprintSectionVH;
import com.jalnelix.android.wdb.footprint.viewholder.IFootprintNotifyListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pinned-header callback, so section rows stick at the top, and as the listener the
 * view holders call with selection and delete events, since each holder is built with this
 * adapter.
 */
public class FootprintDiaryAdapter extends BaseSwipeAdapter<BaseFootprintBean> implements PinnedItemDecoration.IPinnedCallback, IFootprintNotifyListener {
    /**
     * Mode values for state; view holders read the current one through getAdapterState.
     */
    public static final int TYPE_MANAGE = 0;
    public static final int TYPE_FINISH = 1;
    private int state = TYPE_MANAGE;
    /**
     * One flag per row at the same index as mData, section rows included, so select-all can
     * compare the count of true flags with the data size.
     */
    private List<Boolean> mSelectList = new ArrayList<>();
    /**
     * Set by selectAll and recomputed after each check change; it picks the clear-all path in
     * deleteSelected and is the flag given to rows appended by addData.
     */
    private boolean mSelectAll = false;
    /**
     * Must be set before deleteSelected runs with select-all on, because that path calls clearData
     * with no null check.
     */
    private findSimListener mListener;

    /**
     * Binds each row by the class of its bean and casts the holder to the type
     * onCreateDefViewHolder made for that row's view type.
     */
    @Override
    protected void convert(BaseViewHolder holder, BaseFootprintBean item, int position) {

        if (holder != null) {
            boolean hasLine = false;
            // hasLine is true only when the next row exists and is not a section. So the last
            // diary of a date group gets false. In [section, diary, diary, section, diary],
            // positions 2 and 4 get false and position 1 gets true.
            if (getData().size()<=(position+1)){
                hasLine = false;
            }else {
                hasLine = (getData().get(position+1)).targetType != 3;
            }
            if(item instanceof FootprintDiaryResponse.DiaryResultBean) {
                ((FootprintDiaryVH) holder).bindData((FootprintDiaryResponse.DiaryResultBean) item, position,hasLine);
            }else if(item instanceof FootPrintTimeBean){
                ((FootprintSectionVH)holder).bindData((FootPrintTimeBean)item,position);
            }
        }

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        BaseFootprintVH viewHolder;
        // Type 2 gets the diary layout and type 3 the date layout; any other value falls back to
        // the diary layout.
        switch (viewType) {
            case 2:
                viewHolder = new FootprintDiaryVH(getItemView(R.layout.wdb_footprint_view_diary, parent),this);
                break;
            case 3:
                viewHolder = new FootprintSectionVH(getItemView(R.layout.wdb_footprint_view_time, parent),this);
                break;

            default:
                viewHolder = new FootprintDiaryVH(getItemView(R.layout.wdb_footprint_view_diary, parent),this);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is the bean's targetType, which is what makes the cases 2 and 3 above line
        // up with diary and section beans.
        return mData.get(position).getTargetType();
    }

    @Override
    public void setNewData(List<BaseFootprintBean> data) {
        // Flags are rebuilt before the base class takes the data, so both lists have the same
        // length and start unselected.
        mSelectList.clear();
        mSelectAll = false;
        for (int i = 0; i < data.size(); i++) {
            mSelectList.add(false);
        }
        super.setNewData(data);
    }

    @Override
    public void add(int position, BaseFootprintBean item) {
        // Inserting false at the same index keeps each later flag paired with its row.
        mSelectList.add(position, false);
        super.add(position, item);
    }

    @Override
    public void addData(List<BaseFootprintBean> data) {
        // New rows copy the current select-all value, so a list that is fully selected stays fully
        // selected after more rows load.
        for (int i = 0; i < data.size(); i++) {
            mSelectList.add(mSelectAll);
        }
        super.addData(data);
    }

    @Override
    public void remove(int position) {
        // The guard only skips the flag removal; the row itself is still removed by the base
        // class.
        if (mSelectList.size() > position) {
            mSelectList.remove(position);
        }
        super.remove(position);
    }

    /**
     * Switching mode clears every selection and rebinds all rows so holders can redraw for the new
     * mode.
     */
    public void updateDeleteState(int state) {
        this.state = state;
        // Switching mode clears every row flag and select-all with them.
        mSelectAll = false;
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectList.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Section flags are set too, which the count in changeCheckState needs to reach mData.size().
     */
    public void selectAll(boolean isSelectAll) {
        mSelectAll = isSelectAll;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i) != mSelectAll) {
                mSelectList.set(i, mSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the indices of all selected rows and the ids of selected diaries only; section rows
     * are removed locally but send no id. If mSelectList is longer than mData, it returns at the
     * first index past the data, removing nothing and sending nothing.
     */
    public void deleteSelected() {
        StringBuilder targetId = new StringBuilder();
        FootprintDeleteRequest request = new FootprintDeleteRequest();
        List<Integer> delTemp = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            if(i < mData.size()) {
                BaseFootprintBean response = mData.get(i);
                if (response != null && response.getTargetType() == 2 && mSelectList.get(i)) {
                    FootprintDiaryResponse.DiaryResultBean diaryBean = (FootprintDiaryResponse.DiaryResultBean) response;
                    targetId.append(diaryBean.getDiaryId());
                    targetId.append(",");
                    delTemp.add(i);
                } else if (mSelectList.get(i)) {
                    delTemp.add(i);
                }
            }else{
                return ;
            }
        }
        // Removing from the highest index down keeps the stored indices valid: for [1, 3], row 3
        // goes first, so row 1 has not moved.
        for(int i = delTemp.size() - 1; i >= 0; i--) {
            remove(delTemp.get(i));
        }
        // With select-all on, one clear request replaces the id list and the listener is told to
        // clear its data.
        if (mSelectAll) {
            FootprintClearRequest clearRequest = new FootprintClearRequest();
            clearRequest.setFooterType(2);
            Map<String, String> data = new HashMap<>();
            data.put("type", "diary");
            data.put("mode", "all");
            WDUT.commitClickEvent("footprint_edit_delete", data);
            mListener.clearData();
            ThorManager.getInstance().getService(FootprintService.class).clearUserFooter(clearRequest, new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean aBoolean) {

                    // A null or false result counts as failure just like onFailure; rows already
                    // removed are not put back.
                    if(aBoolean == null || aBoolean == Boolean.FALSE){
                        ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                    ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
                }
            });

        } else {
            String targetIds = "";
            // Drops the trailing comma, turning "12,15," into "12,15"; with no diary selected
            // nothing is sent.
            if (targetId.length() > 0) {
                targetIds = targetId.substring(0, targetId.length() - 1);
            }
            if (!TextUtils.isEmpty(targetIds)) {
                request.setFooterType(2);
                request.setTargetIds(targetIds);
                Map<String, String> data = new HashMap<>();
                data.put("type", "diary");
                data.put("mode", "batch");
                WDUT.commitClickEvent("footprint_edit_delete", data);
                ThorManager.getInstance().getService(FootprintService.class).batchDeleteFootPrint(request, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean aBoolean) {
                        if(aBoolean == null || aBoolean == Boolean.FALSE){
                            ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ThorException e) {
                        ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
                    }
                });
            }
        }
    }

    /**
     * 修改日期选择状态引起该日期下所有日记的选中与取消
     */
    @Override
    public void notifyGroupSelectChanged(int position, boolean isSelect,FootPrintTimeBean data) {

        // Sets the section's own flag first, then copies it to every diary row with the same date
        // and refreshes only rows whose flag changed. A null bean anywhere stops the method before
        // the select-all recount.
        mSelectList.set(position,isSelect);
        if(data.getTargetType() == 3){
            for (int i = 0; i < mData.size(); i++) {
                BaseFootprintBean response = mData.get(i);
                if (response == null) {
                    return;
                }
                String curDate = data.getDate();
                if (response.getTargetType() == 2) {
                    FootprintDiaryResponse.DiaryResultBean diaryBean = (FootprintDiaryResponse.DiaryResultBean) mData.get(i);
                    if (TextUtils.equals(curDate,diaryBean.getDate())&& mSelectList.get(i) != isSelect) {
                        mSelectList.set(i, isSelect);
                        notifyItemChanged(i);
                    }
                }
            }
        }
        changeCheckState();
    }

    /**
     * 修改日记选择状态
     */
    @Override
    public void changeCheckState(int position, boolean selected,BaseFootprintBean bean) {
        // Sets the diary's flag, then finds the section for its date (the last match if several)
        // and sets that section to the AND of all diary flags on the date. With a section at 0 and
        // diaries at 1 and 2, checking 1 alone leaves section 0 false; checking 2 as well makes it
        // true. Any exception, such as a failed cast or a null listener, is swallowed, keeping the
        // flags set so far.
        mSelectList.set(position, selected);
        try {
            String curDate = bean.getDate();
            boolean isChange = true;
            int timePosition = position;
            for (int i = 0; i < mData.size(); i++){
                BaseFootprintBean response = mData.get(i);
                if(response.getTargetType() == 3){
                    FootPrintTimeBean respTime = (FootPrintTimeBean) response;
                    if(TextUtils.equals(respTime.getDate(),curDate)){
                        timePosition = i;
                    }

                }
                if (response.getTargetType() == 2) {
                    FootprintDiaryResponse.DiaryResultBean diaryBean = (FootprintDiaryResponse.DiaryResultBean) mData.get(i);
                    if (TextUtils.equals(curDate,diaryBean.getDate())){
                        isChange = mSelectList.get(i) && isChange;
                    }
                }
            }
            mSelectList.set(timePosition,isChange);
            notifyItemChanged(timePosition);
            int num = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i)) {
                    num += 1;
                }
            }
            // Select-all holds only when every flag, section rows included, is true.
            if (num == mData.size()) {
                mListener.refresh(true);
                mSelectAll = true;
            } else {
                mListener.refresh(false);
                mSelectAll = false;
            }
        }catch (Exception ex){

        }
    }

    /**
     * Recounts the flags after a group change; it uses the same rule as the tail of the public
     * changeCheckState.
     */
    private void changeCheckState() {
        try {
            int num = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                if (mSelectList.get(i)) {
                    num += 1;
                }
            }
            if (num == mData.size()) {
                mListener.refresh(true);
                mSelectAll = true;
            } else {
                mListener.refresh(false);
                mSelectAll = false;
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void deleteOneRecord(String targetId, int position) {
        // Open swipe menus are closed before the row goes away, and the row is removed before the
        // request is sent.
        mItemManger.closeAllItems();
        FootprintDeleteRequest deleteRequest = new FootprintDeleteRequest();
        deleteRequest.setFooterType(2);
        deleteRequest.setTargetIds(targetId);
        remove(position);
        Map<String, String> data = new HashMap<>();
        data.put("type", "diary");
        data.put("mode", "single");
        WDUT.commitClickEvent("footprint_edit_delete", data);
        ThorManager.getInstance().getService(FootprintService.class).batchDeleteFootPrint(deleteRequest,new ThorCallback<Boolean>(){

            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean aBoolean) {
                if(aBoolean == null || aBoolean == Boolean.FALSE){
                    ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(mContext,"删除失败，请稍后再试");
            }
        });
    }

    @Override
    public boolean getCheckState(int position) {
        // Positions past the flag list read as unselected rather than throwing.
        return position < mSelectList.size() ? mSelectList.get(position) : false;
    }

    @Override
    public int getAdapterState() {
        return state;
    }

    @Override
    public boolean isPinnedPosition(int position) {

        // Rejects -1, empty data and out-of-range positions, so only an existing section row is
        // pinned.
        if(position == -1){
            return false;
        }
        if(getData() == null || getData().size() <= 0){
            return false;
        }
        if(getData().size()<=position){
            return false;
        }
        BaseFootprintBean  bean = getData().get(position);
        return bean.targetType == 3;
    }
    /**
     * refresh reports whether every row is selected; clearData follows a clear-all; find is not
     * called in this adapter.
     */
    public interface findSimListener{
        void refresh(boolean selectAll);
        void find(String searchText);
        void clearData();
    }
    public void setFindSimListener(findSimListener listener){
        mListener = listener;
    }
}
