package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.io.Serializable;

/** Replacement for the maker's recommended-goods bean (JSON names as the fields). */
public class RecommendItemModel implements Serializable {
    public String itemId;
    public String sellerId;
    public String itemName;
    /** Display price as the server sends it, shown after "¥". */
    public String price;
    public String imgUrl;
    public String adsk;
    public String spoor;
}
