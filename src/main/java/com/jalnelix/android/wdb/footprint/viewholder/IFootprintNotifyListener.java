package com.jalnelix.android.wdb.footprint.viewholder;

import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;

/**
 * Row-to-adapter callbacks. In FootprintShopVH, an adapter state of 0 hides selection, and state 1
 * makes content taps toggle the checkbox.
 */
public interface IFootprintNotifyListener {

    /**
     * 删除一条记录
     *
     * @param position adapter 中位置
     */
    void deleteOneRecord(String recordId, int position);

    /**
     * 选中状态被更改, 调用该方法
     *
     * @param index    该条目adapter index
     * @param isChecked 选中与否
     * @param bean 该条目bean
     */
    void changeCheckState(int index, boolean isChecked, BaseFootprintBean bean);

    /**
     * 根据 adapter position 获取该item选中状态
     */
    boolean getCheckState(int position);

    /**
     * 获取当前状态
     */
    int getAdapterState();

    void notifyGroupSelectChanged(int position, boolean isChecked, FootPrintTimeBean bean);
}
