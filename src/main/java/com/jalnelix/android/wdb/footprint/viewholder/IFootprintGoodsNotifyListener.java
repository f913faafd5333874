/*
 * Adds a callback to the footprint notify listener for deleting one promotion record at a given
 * adapter position.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

public interface IFootprintGoodsNotifyListener extends IFootprintNotifyListener {

    /**
     * 删除一条促销记录
     *
     * @param position adapter 中位置
     */
    void deleteOnePromotionRecord(String recordId, int position);
}
