/*
 * Carries one page of viewed goods: lastPage marks whether more pages follow and itemList holds
 * GoodsResultBean cards. Each card extends BaseFootprintBean, so it also has id, date and
 * targetType, and getTargetType reports whatever targetType was set, 0 (ITEM_GOODS) by default.
 * Public ad fields sit beside private fields behind get/set pairs, and none of the accessors
 * validate, convert or copy. Prices and points are whole-number longs, while itemStock is a boxed
 * Long that may be null.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

public class FootprintGoodsResponse implements Serializable {

    /**
     * Primitive boolean, so a response that never sets it reads as not the last page.
     */
    public boolean lastPage;
    /**
     * Public and null until assigned; no accessor guards it.
     */
    public List<GoodsResultBean> itemList;

    public static class GoodsResultBean extends BaseFootprintBean {

        /**
         * The ad fields are public with no accessors, unlike the private fields below, so code
         * reads and writes them directly.
         */
        public String adContent;
        public int adIcon;
        public String adsk;
        /**
         * Primitive boolean, so an entry that never sets it counts as not an ad (false).
         */
        public boolean isAdItem;

        private int status;
        private long originPrice;
        private long promotionPrice;
        private String targetId;
        private String spoor;
        private String itemId;
        private String title;
        /**
         * Viewing time as an int while the prices use long; it cannot exceed 2147483647.
         */
        private int time;
        private String sellerId;
        private String userId;
        private String imageUrl;
        /**
         * Boxed Long, so stock can be absent (null) rather than 0; unboxing a null, as in long s =
         * getItemStock(), throws NullPointerException.
         */
        private Long itemStock;
        private List<String> imgs;
        private long pointPrice;
        private long point;
        private long itemViewPrice;
        /**
         *  原价 原始参与活动价格(当规则参与人为全部)
         */
        private long pointOriginPrice;
        /**
         * 最小满折金额
         */
        private long minPromotionPrice;
        /**
         *  原价 分数 原始参与活动价格(当规则参与人为全部) 与listener里的原始参与活动价相同
         */
        private long minPromotionOriginPrice;
        /**
         * 限时折扣活动是否满足条件
         */
        private boolean promotionIsStart; // 活动满足条件
        /**
         * 促销满足条件
         */
        private long currentPrice;
        /**
         * 是否显示拼单
         */
        private boolean isShowTogetherBuy;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(long originPrice) {
            this.originPrice = originPrice;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public long getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(long promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public String getSpoor() {
            return spoor;
        }

        public void setSpoor(String spoor) {
            this.spoor = spoor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Long getItemStock() {
            return itemStock;
        }

        public void setItemStock(Long itemStock) {
            this.itemStock = itemStock;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public long getPointPrice() {
            return pointPrice;
        }

        public void setPointPrice(long pointPrice) {
            this.pointPrice = pointPrice;
        }

        public long getPoint() {
            return point;
        }

        public void setPoint(long point) {
            this.point = point;
        }

        public long getItemViewPrice() {
            return itemViewPrice;
        }

        public void setItemViewPrice(long itemViewPrice) {
            this.itemViewPrice = itemViewPrice;
        }

        public long getPointOriginPrice() {
            return pointOriginPrice;
        }

        public void setPointOriginPrice(long pointOriginPrice) {
            this.pointOriginPrice = pointOriginPrice;
        }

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

        /**
         * Plain field write with no check against originPrice or promotionPrice, so keeping the
         * price fields consistent is up to the caller.
         */
        public void setCurrentPrice(long currentPrice) {
            this.currentPrice = currentPrice;
        }

        public long getCurrentPrice() {
            return currentPrice;
        }

        /**
         * The accessors drop the is prefix while the field keeps it, so JavaBeans introspection
         * sees a property named showTogetherBuy; tools that match field names and tools that match
         * accessors use different keys.
         */
        public void setShowTogetherBuy(boolean showTogetherBuy) {
            isShowTogetherBuy = showTogetherBuy;
        }

        public boolean isShowTogetherBuy() {
            return isShowTogetherBuy;
        }

        /**
         * Writes togetherBuyRedirectUrl, which is declared after these methods; Java allows that
         * order, and the field stays null until set.
         */
        public void setTogetherBuyRedirectUrl(String togetherBuyRedirectUrl) {
            this.togetherBuyRedirectUrl = togetherBuyRedirectUrl;
        }

        public String getTogetherBuyRedirectUrl() {
            return togetherBuyRedirectUrl;
        }
        /**
         * 拼团跳转链接
         */
        private String togetherBuyRedirectUrl;
    }
}
