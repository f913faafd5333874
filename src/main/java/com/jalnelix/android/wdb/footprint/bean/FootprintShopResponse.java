/*
 * Plain data holders for a footprint list of shops. FootprintShopResponse wraps the result list,
 * and each ShopResultBean entry extends BaseFootprintBean with shop fields. Every field is public
 * and also has a getter and setter, so callers can use either. Neither class holds any logic.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the shop entries of one response in result. The list is only reachable through getResult
 * and setResult.
 */
public class FootprintShopResponse implements Serializable {
    /**
     * Stays null until setResult runs. getResult returns this same list reference, so changes made
     * through it change the response.
     */
    private List<ShopResultBean> result;

    public List<ShopResultBean> getResult() {
        return result;
    }

    public void setResult(List<ShopResultBean> result) {
        this.result = result;
    }

    /**
     * One shop entry. It inherits from BaseFootprintBean, whose getDate is what
     * BaseFootprintFragment.isDateMatched reads to compare an entry's day against the requested
     * one.
     */
    public static class ShopResultBean extends BaseFootprintBean {

        /**
         * Public fields and accessors read and write the same storage. A direct field write is
         * therefore seen by the matching getter, and the reverse holds too.
         */
        public String targetId;
        public boolean freePost;
        public boolean arrivePay;
        public String shopLogo;
        public boolean brandLicense;
        public String shopName;
        public String shopUrl;
        public String userId;
        /**
         * gradeType and shopGrade are separate ints. Nothing here relates one to the other.
         */
        public int gradeType;
        public boolean sevenRefund;
        public String shopImg;
        public boolean enableWarrant;
        public boolean officialBrand;
        public String shopId;
        public String shopSpecialLogo;
        /**
         * Held as text rather than a number, so any arithmetic needs parsing first.
         */
        public String repurRatePercent;
        public boolean favour;
        public String shopNote;
        /**
         * Because the field name already begins with "is", the boolean getter below takes the
         * doubled name isIsShowTogetherBuy and the setter takes setIsShowTogetherBuy.
         */
        public boolean isShowTogetherBuy;
        public String togetherBuyRedirectUrl;
        public int shopGrade;
        /**
         * A plain int with no unit fixed here. Any conversion is up to the reader of the value.
         */
        public int time;
        public int gradeCount;
        public String spoor;
        public int status;
        public int shopUpdateNum;
        public int collectNum;

        public boolean isFreePost() {
            return freePost;
        }

        public void setFreePost(boolean freePost) {
            this.freePost = freePost;
        }

        public boolean isArrivePay() {
            return arrivePay;
        }

        public void setArrivePay(boolean arrivePay) {
            this.arrivePay = arrivePay;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public boolean isBrandLicense() {
            return brandLicense;
        }

        public void setBrandLicense(boolean brandLicense) {
            this.brandLicense = brandLicense;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getGradeType() {
            return gradeType;
        }

        public void setGradeType(int gradeType) {
            this.gradeType = gradeType;
        }

        public boolean isSevenRefund() {
            return sevenRefund;
        }

        public void setSevenRefund(boolean sevenRefund) {
            this.sevenRefund = sevenRefund;
        }

        public String getShopImg() {
            return shopImg;
        }

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }

        public boolean isEnableWarrant() {
            return enableWarrant;
        }

        public void setEnableWarrant(boolean enableWarrant) {
            this.enableWarrant = enableWarrant;
        }

        public boolean isOfficialBrand() {
            return officialBrand;
        }

        public void setOfficialBrand(boolean officialBrand) {
            this.officialBrand = officialBrand;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getGradeCount() {
            return gradeCount;
        }

        public void setGradeCount(int gradeCount) {
            this.gradeCount = gradeCount;
        }

        public String getSpoor() {
            return spoor;
        }

        public void setSpoor(String spoor) {
            this.spoor = spoor;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getShopUpdateNum() {
            return shopUpdateNum;
        }

        public void setShopUpdateNum(int shopUpdateNum) {
            this.shopUpdateNum = shopUpdateNum;
        }

        public String getShopSpecialLogo() {
            return shopSpecialLogo;
        }

        public void setShopSpecialLogo(String shopSpecialLogo) {
            this.shopSpecialLogo = shopSpecialLogo;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public String getRepurRatePercent() {
            return repurRatePercent;
        }

        public void setRepurRatePercent(String repurRatePercent) {
            this.repurRatePercent = repurRatePercent;
        }

        public boolean isFavour() {
            return favour;
        }

        public void setFavour(boolean favour) {
            this.favour = favour;
        }

        public String getShopNote() {
            return shopNote;
        }

        public void setShopNote(String shopNote) {
            this.shopNote = shopNote;
        }

        /**
         * Returns isShowTogetherBuy. The doubled prefix comes from adding "is" to a field that
         * already starts with it.
         */
        public boolean isIsShowTogetherBuy() {
            return isShowTogetherBuy;
        }

        public void setIsShowTogetherBuy(boolean isShowTogetherBuy) {
            this.isShowTogetherBuy = isShowTogetherBuy;
        }

        public String getTogetherBuyRedirectUrl() {
            return togetherBuyRedirectUrl;
        }

        public void setTogetherBuyRedirectUrl(String togetherBuyRedirectUrl) {
            this.togetherBuyRedirectUrl = togetherBuyRedirectUrl;
        }

        public int getShopGrade() {
            return shopGrade;
        }

        public void setShopGrade(int shopGrade) {
            this.shopGrade = shopGrade;
        }
    }
}
