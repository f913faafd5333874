/*
 * Carries a promotion section of footprint data: a list of ItemPromotionFooterListBean cards plus
 * a promotionItemSize count and a similarDisplay flag. Each card is a BaseFootprintBean, so it
 * reports targetType through getTargetType and reads 0 (ITEM_GOODS) until set. Card prices and
 * stock are longs read and written through plain accessors; only pointPrice and point start at -1
 * rather than 0, which keeps an unset value apart from the 0 that the field comments give a
 * meaning to.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

public class FootprintPromotionResponse implements Serializable {

    /**
     * Stored separately from itemPromotionFooterList; nothing here ties it to the list's size, so
     * the two can disagree.
     */
    private int promotionItemSize;
    private boolean similarDisplay;

    /**
     * Null until setItemPromotionFooterList is called.
     */
    private List<ItemPromotionFooterListBean> itemPromotionFooterList;

    public int getPromotionItemSize() {
        return promotionItemSize;
    }

    public void setPromotionItemSize(int promotionItemSize) {
        this.promotionItemSize = promotionItemSize;
    }

    public boolean isSimilarDisplay() {
        return similarDisplay;
    }

    public void setSimilarDisplay(boolean similarDisplay) {
        this.similarDisplay = similarDisplay;
    }

    public List<ItemPromotionFooterListBean> getItemPromotionFooterList() {
        return itemPromotionFooterList;
    }

    public void setItemPromotionFooterList(List<ItemPromotionFooterListBean> itemPromotionFooterList) {
        this.itemPromotionFooterList = itemPromotionFooterList;
    }

    public static class ItemPromotionFooterListBean extends BaseFootprintBean{
        /**
         * The only public field in the card and the only one without accessors.
         */
        public String adsk;
        private long currentPrice;
        private String imageUrl;
        private String itemId;
        private String promotionInfo;
        private int status;
        private String title;
        /**
         * Named viewPrice, unlike itemViewPrice in the goods responses, so code copying between
         * these beans has to map the names by hand.
         */
        private long viewPrice;
        private String sellerId;
        /**
         * Primitive long, so missing stock reads as 0 rather than null.
         */
        private long itemStock;
        /**
         * -1表示不是正整数 0意味着积分地板价了
         */
        private long pointPrice = -1;
        /**
         * -1表示不是正整数 0意味着积分地板价了
         */
        private long point = -1;

        public long getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(long currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getPromotionInfo() {
            return promotionInfo;
        }

        public void setPromotionInfo(String promotionInfo) {
            this.promotionInfo = promotionInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getViewPrice() {
            return viewPrice;
        }

        public void setViewPrice(long viewPrice) {
            this.viewPrice = viewPrice;
        }

        public long getItemStock() {
            return itemStock;
        }

        public void setItemStock(long itemStock) {
            this.itemStock = itemStock;
        }

        /**
         * Returns -1 when nothing has set a value since construction; on a freshly built card
         * getPointPrice() == -1 and getPoint() == -1.
         */
        public long getPointPrice() {
            return pointPrice;
        }

        /**
         * Replaces the -1 start value with no range check, so any negative input is stored as
         * given.
         */
        public void setPointPrice(long pointPrice) {
            this.pointPrice = pointPrice;
        }

        public long getPoint() {
            return point;
        }

        public void setPoint(long point) {
            this.point = point;
        }

        /**
         * minPromotionPrice is declared near the end of the class; as a plain long it reads 0
         * until set.
         */
        public long getMinPromotionPrice() {
            return minPromotionPrice;
        }

        public void setMinPromotionPrice(long minPromotionPrice) {
            this.minPromotionPrice = minPromotionPrice;
        }

        public long getMinPromotionOriginPrice() {
            return minPromotionOriginPrice;
        }

        public void setMinPromotionOriginPrice(long minPromotionOriginPrice) {
            this.minPromotionOriginPrice = minPromotionOriginPrice;
        }

        public boolean isPromotionIsStart() {
            return promotionIsStart;
        }

        public void setPromotionIsStart(boolean promotionIsStart) {
            this.promotionIsStart = promotionIsStart;
        }

        public long getPointOriginPrice() {
            return pointOriginPrice;
        }

        public void setPointOriginPrice(long pointOriginPrice) {
            this.pointOriginPrice = pointOriginPrice;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        /**
         * The accessors drop the is prefix while the field keeps it, so JavaBeans introspection
         * sees a property named showTogetherBuy rather than isShowTogetherBuy.
         */
        public void setShowTogetherBuy(boolean showTogetherBuy) {
            isShowTogetherBuy = showTogetherBuy;
        }

        public boolean isShowTogetherBuy() {
            return isShowTogetherBuy;
        }

        public void setTogetherBuyRedirectUrl(String togetherBuyRedirectUrl) {
            this.togetherBuyRedirectUrl = togetherBuyRedirectUrl;
        }

        public String getTogetherBuyRedirectUrl() {
            return togetherBuyRedirectUrl;
        }
        /**
         * Fields from here on are declared after the methods that use them; Java resolves them
         * regardless of order, and each starts at its Java default (null, 0 or false).
         */
        private String togetherBuyRedirectUrl;
        /**
         * 最小满折金额
         */
        private long minPromotionPrice;
        /**
         * 原始参与活动价格
         */
        private long minPromotionOriginPrice;
        /**
         * 限时折扣活动是否满足条件
         */
        private boolean promotionIsStart;
        /**
         * 是否显示拼单
         */
        private boolean isShowTogetherBuy;
        /**
         *  原价 分数 原始参与活动价格(当规则参与人为全部) 与listener里的原始参与活动价相同
         */
        private long pointOriginPrice;
    }
}
