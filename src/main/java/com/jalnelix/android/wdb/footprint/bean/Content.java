/*
 * Plain data holder for one card of the content tab, filled from a response and read through
 * getters. authorInfo nests the author's id, name and logo. The fields are public, so callers can
 * also read or write them directly.
 */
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

    public String getFeedContent() {
        return feedContent;
    }

    public String getTitle() {
        return title;
    }

    public int getFeedType() {
        return feedType;
    }

    public List<String> getFeedImg() {
        return feedImg;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    /**
     * Implements Serializable so an author can pass through Java serialization along with the
     * card, and all of its fields are strings.
     */
    public static class AuthorInfoBean implements Serializable {
        public String authorId;
        public String authorName;
        public String authorLogo;

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getAuthorLogo() {
            return authorLogo;
        }
    }
}
