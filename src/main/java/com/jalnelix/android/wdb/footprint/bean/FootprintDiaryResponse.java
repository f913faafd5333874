/*
 * Holds the diary part of a footprint response: a list of DiaryResultBean entries, each a
 * footprint card for one viewed diary with its summary, images, shop details and counters. Every
 * member is plain get/set state with no validation and no defaults beyond Java's, so missing
 * values stay null, or 0 for the int fields. Serializing the response also serializes the list
 * held in result, so that list and its elements must be serializable too.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

public class FootprintDiaryResponse implements Serializable{

    /**
     * Null until setResult is called, so callers iterating it should expect null as well as an
     * empty list.
     */
    private List<DiaryResultBean> result;

    public List<DiaryResultBean> getResult() {
        return result;
    }

    public void setResult(List<DiaryResultBean> result) {
        this.result = result;
    }

    /**
     * Inherits id, date and targetType from BaseFootprintBean without overriding them; targetType
     * is an int that starts at 0, so an entry reports ITEM_GOODS (0) until something sets it to
     * ITEM_DIARY (2).
     */
    public static class DiaryResultBean extends BaseFootprintBean{
        /**
         * 总点赞数
         */
        private int totalPraiseNum;
        private String spoor;
        private String diarySummary;
        private String shopId;
        private String diaryId;
        /**
         * Click count kept as text, unlike the int totalPraiseNum, so any arithmetic on it needs
         * parsing first.
         */
        private String totalClickNum;
        /**
         * A separate String field; setting it does not change the inherited targetType that
         * getTargetType returns.
         */
        private String targetId;
        private String diaryFirstImg;
        /**
         * setDiaryImageList stores the caller's list itself and getDiaryImageList returns that
         * same reference, so edits made through either side show in the other.
         */
        private List<String> diaryImageList;
        private String shopName;
        private String userId;
        private String diaryShareImage;
        private String diaryUrl;
        private String diaryTitle;

        /**
         * 店铺logo
         */
        private String shopLogo;
        /**
         * 浏览总数，ip
         */
        private String totalClickNumNew;
        /**
         * 浏览时间
         */
        private int time;

        public int getTotalPraiseNum() {
            return totalPraiseNum;
        }

        public void setTotalPraiseNum(int totalPraiseNum) {
            this.totalPraiseNum = totalPraiseNum;
        }

        public String getDiaryUrl() {
            return diaryUrl;
        }

        public void setDiaryUrl(String diaryUrl) {
            this.diaryUrl = diaryUrl;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getDiaryFirstImg() {
            return diaryFirstImg;
        }

        public void setDiaryFirstImg(String diaryFirstImg) {
            this.diaryFirstImg = diaryFirstImg;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDiarySummary() {
            return diarySummary;
        }

        public void setDiarySummary(String diarySummary) {
            this.diarySummary = diarySummary;
        }

        public String getDiaryTitle() {
            return diaryTitle;
        }

        public void setDiaryTitle(String diaryTitle) {
            this.diaryTitle = diaryTitle;
        }

        public String getDiaryShareImage() {
            return diaryShareImage;
        }

        public void setDiaryShareImage(String diaryShareImage) {
            this.diaryShareImage = diaryShareImage;
        }

        public String getDiaryId() {
            return diaryId;
        }

        public void setDiaryId(String diaryId) {
            this.diaryId = diaryId;
        }

        public String getTotalClickNum() {
            return totalClickNum;
        }

        public void setTotalClickNum(String totalClickNum) {
            this.totalClickNum = totalClickNum;
        }

        public String getTotalClickNumNew() {
            return totalClickNumNew;
        }

        public void setTotalClickNumNew(String totalClickNumNew) {
            this.totalClickNumNew = totalClickNumNew;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        /**
         * Viewing time held as an int, so it cannot hold values above 2147483647.
         */
        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getSpoor() {
            return spoor;
        }

        public void setSpoor(String spoor) {
            this.spoor = spoor;
        }

        public List<String> getDiaryImageList() {
            return diaryImageList;
        }

        public void setDiaryImageList(List<String> diaryImageList) {
            this.diaryImageList = diaryImageList;
        }
    }
}
