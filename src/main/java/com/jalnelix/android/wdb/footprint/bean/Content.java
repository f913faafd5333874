package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A card of the content tab. Inherits id, date and targetType (0 for a card) from
 * BaseFootprintBean. feedType picks the cover: 0 and 101 the first of feedImg, 61 (a video) gifUrl.
 */
public class Content extends BaseFootprintBean {

    public String feedId;
    public String feedContent;
    public String title;
    public int feedType;
    public List<String> feedImg;
    public String gifUrl;
    public int viewCount;
    public AuthorInfoBean authorInfo;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public List<String> getFeedImg() {
        return feedImg;
    }

    public void setFeedImg(List<String> feedImg) {
        this.feedImg = feedImg;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public static class AuthorInfoBean implements Serializable {
        public String authorId;
        public String authorName;
        public String authorLogo;

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getAuthorLogo() {
            return authorLogo;
        }

        public void setAuthorLogo(String authorLogo) {
            this.authorLogo = authorLogo;
        }
    }
}
