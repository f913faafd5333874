/*
 * Wraps a second form of goods footprint response: result lists GoodsResultBean cards and
 * similarDisplay is a flag carried beside them. GoodsResultBean extends BaseFootprintBean yet
 * declares its own date, id and targetType fields, which hide the inherited ones, and its
 * overridden getDate, setDate, getTargetType and setTargetType use the new fields. A value
 * therefore reaches the same place only when written and read through methods; direct field access
 * picks the copy by the reference's static type. Price types are mixed: originPrice and the
 * min/max prices are double, the rest long or int.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

public class FootprintGoodsV2Response implements Serializable {

    /**
     * Public and also exposed through getResult/setResult; both paths use the same field, which
     * stays null until assigned.
     */
    public List<GoodsResultBean> result;
    public boolean similarDisplay;

    public boolean isSimilarDisplay() {
        return similarDisplay;
    }

    public void setSimilarDisplay(boolean similarDisplay) {
        this.similarDisplay = similarDisplay;
    }

    public List<GoodsResultBean> getResult() {
        return result;
    }

    public void setResult(List<GoodsResultBean> result) {
        this.result = result;
    }

    public static class GoodsResultBean extends BaseFootprintBean {


        /**
         * adsk : 1111
         * date : 2017-04-10
         * id : 00
         * isShowTogetherBuy : false
         * itemStock : 8
         * localtime : 1491813705
         * originPrice : 11111.0
         * point : 0
         * pointOriginPrice : 0
         * pointPrice : 0
         * promotionIsStart : false
         * promotionList : []
         * sellerId : 0
         * status : 1
         * time : 1491814764
         * title : 55
         * togetherBuyRedirectUrl :
         * userId : 0
         */

        public String adsk;
        /**
         * Hides BaseFootprintBean.date: getDate() reads this field, but reading date through a
         * BaseFootprintBean reference reads the base copy instead.
         */
        public String date;
        /**
         * Hides the inherited id in the same way; getId and setId, declared only in this class,
         * use this field.
         */
        public String id;
        /**
         * Named with the is prefix, so its accessors are isIsShowTogetherBuy and
         * setIsShowTogetherBuy and JavaBeans introspection reports the property as
         * isShowTogetherBuy.
         */
        public boolean isShowTogetherBuy;
        /**
         * 浏览价格
         */
        public long itemViewPrice;
        /**
         * A plain int here, whereas FootprintGoodsResponse uses a nullable Long, so missing stock
         * reads as 0 rather than null.
         */
        public int itemStock;
        public int localtime;
        /**
         * 促销满足条件价格
         */
        public long currentPrice;
        /**
         * A double, unlike the long prices in this class, so it can hold fractions such as the
         * 11111.0 in the sample above; comparing it with a long promotes the long to double.
         */
        public double originPrice;
        public int point;
        public int pointOriginPrice;
        public int pointPrice;
        public boolean promotionIsStart;
        public String features;
        /**
         * An int here, while the other goods beans keep sellerId as a String.
         */
        public int sellerId;
        public int status;
        public long time;
        public String title;
        public String togetherBuyRedirectUrl;


        public String itemId;
        public String imageUrl;
        public String utcTime;
        /**
         * 最小优惠后价格
         */
        public double minOriginPrice;
        /**
         * 最大优惠后价格
         */
        public double maxOriginPrice;
        /**
         * Wildcard list: elements come back as Object and need a cast, and setImgs accepts a list
         * of any element type.
         */
        public List<?> imgs;
        /**
         * Elements are PromotionListBean, which implements Serializable itself so that serializing
         * a card with promotions does not fail on them.
         */
        public List<PromotionListBean> promotionList;

        public String targetId;
        public String spoor;
        public int footerSource;
        /**
         * Hides BaseFootprintBean.targetType; the overridden getTargetType and setTargetType use
         * this copy, so a card whose base field alone was assigned, say to 2, still reports 0.
         */
        public int targetType;
        public String targetShopId;
        public String userId;

        /**
         * Needed because of the hiding field: without this override the inherited getDate would
         * return the base copy, which setDate here never writes.
         */
        @Override
        public String getDate() {
            return date;
        }

        @Override
        public void setDate(String date) {
            this.date = date;
        }

        public int getLocaltime() {
            return localtime;
        }

        public void setLocaltime(int localtime) {
            this.localtime = localtime;
        }

        public boolean isIsShowTogetherBuy() {
            return isShowTogetherBuy;
        }

        public void setIsShowTogetherBuy(boolean isShowTogetherBuy) {
            this.isShowTogetherBuy = isShowTogetherBuy;
        }

        public long getItemViewPrice() {
            return itemViewPrice;
        }

        public void setItemViewPrice(long itemViewPrice) {
            this.itemViewPrice = itemViewPrice;
        }

        public int getFooterSource() {
            return footerSource;
        }

        public void setFooterSource(int footerSource) {
            this.footerSource = footerSource;
        }

        public double getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(double originPrice) {
            this.originPrice = originPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public int getSellerId() {
            return sellerId;
        }

        public void setSellerId(int sellerId) {
            this.sellerId = sellerId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUtcTime() {
            return utcTime;
        }

        public void setUtcTime(String utcTime) {
            this.utcTime = utcTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpoor() {
            return spoor;
        }

        public void setSpoor(String spoor) {
            this.spoor = spoor;
        }

        public double getMinOriginPrice() {
            return minOriginPrice;
        }

        /**
         * Set independently of maxOriginPrice; nothing here keeps the minimum at or below the
         * maximum.
         */
        public void setMinOriginPrice(double minOriginPrice) {
            this.minOriginPrice = minOriginPrice;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTogetherBuyRedirectUrl() {
            return togetherBuyRedirectUrl;
        }

        public void setTogetherBuyRedirectUrl(String togetherBuyRedirectUrl) {
            this.togetherBuyRedirectUrl = togetherBuyRedirectUrl;
        }

        public long getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(long currentPrice) {
            this.currentPrice = currentPrice;
        }

        /**
         * Same pairing as getDate: without this override the base method would return the base
         * targetType, which setTargetType below never writes.
         */
        @Override
        public int getTargetType() {
            return targetType;
        }

        @Override
        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isPromotionIsStart() {
            return promotionIsStart;
        }

        public void setPromotionIsStart(boolean promotionIsStart) {
            this.promotionIsStart = promotionIsStart;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public double getMaxOriginPrice() {
            return maxOriginPrice;
        }

        public void setMaxOriginPrice(double maxOriginPrice) {
            this.maxOriginPrice = maxOriginPrice;
        }

        public int getItemStock() {
            return itemStock;
        }

        public void setItemStock(int itemStock) {
            this.itemStock = itemStock;
        }

        public int getPointOriginPrice() {
            return pointOriginPrice;
        }

        public void setPointOriginPrice(int pointOriginPrice) {
            this.pointOriginPrice = pointOriginPrice;
        }

        public long getTime() {
            return time;
        }

        /**
         * getTime returns a long but setTime takes an int, so through this setter only values up
         * to 2147483647 can be stored; the public field itself accepts any long.
         */
        public void setTime(int time) {
            this.time = time;
        }

        public int getPointPrice() {
            return pointPrice;
        }

        public void setPointPrice(int pointPrice) {
            this.pointPrice = pointPrice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTargetShopId() {
            return targetShopId;
        }

        public void setTargetShopId(String targetShopId) {
            this.targetShopId = targetShopId;
        }

        public List<?> getImgs() {
            return imgs;
        }

        public void setImgs(List<?> imgs) {
            this.imgs = imgs;
        }

        public List<PromotionListBean> getPromotionList() {
            return promotionList;
        }

        public void setPromotionList(List<PromotionListBean> promotionList) {
            this.promotionList = promotionList;
        }

        /**
         * Promotion label pair; toolCode is a String even though the sample value above is
         * numeric, so compare it as text.
         */
        public static class PromotionListBean implements Serializable {
            /**
             * desc : 打7.7折
             * toolCode : 100002
             */

            public String desc;
            public String toolCode;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getToolCode() {
                return toolCode;
            }

            public void setToolCode(String toolCode) {
                this.toolCode = toolCode;
            }
        }
    }
}
