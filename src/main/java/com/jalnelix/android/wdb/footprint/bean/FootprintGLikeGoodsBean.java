/*
 * Marked deprecated, this holds one page of goods entries: lastPage flags the final page and items
 * lists GLikeBean cards. Every member is a public field with no accessors, so deserializers and
 * callers read and write state directly.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class FootprintGLikeGoodsBean implements Serializable {

    public boolean lastPage;
    public List<GLikeBean> items;

    /**
     * Each GLikeBean is a footprint card through BaseFootprintBean, and getTargetType returns the
     * inherited targetType, which is 0 (ITEM_GOODS) unless set.
     */
    public static class GLikeBean extends BaseFootprintBean{

        public String itemId;
        public String itemName;
        /**
         * Price, point and stock fields are long integers, so amounts carry no fractional part.
         */
        public long itemPrice;
        public long itemOriginalPrice;
        public long itemPointOriginalPrice;
        public long itemLowPrice;
        public long itemOriginalLowPrice;
        public long itemPointPrice;
        public long itemPoint;
        public int itemStatus;
        public int isPointPrice;
        public int itemType;
        public String itemMainPic;
        public String sellerId;
        public String pointDeductTitle;
        public String type;
        public int viewType;
        public String adId;
        public boolean newItem;
        public long itemStock;
        public String recReason;
        public String spoor;
        public int itemDiscount;
        public String coverUrl;
        public String videoId;
        public boolean isFx;
        public boolean taobaoShopIcon;
        public boolean tmallShopIcon;
        public String adIcon;
        public String adsk;
        public String cpmTag;
        public String btnName;
        public String subPageUrl;
        public boolean mcSafeSpu;
        public boolean timingSold;
        public long timingSoldDuration;
        public long itemSoldout;
    }
}
