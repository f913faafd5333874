package com.jalnelix.android.wdb.business.common.recommend.model.request;

import java.io.Serializable;

/** Replacement for the maker's "guess you like" request: page number and source tag. */
public class GuessYouLikeReq implements Serializable {
    public int page;
    public String source;
}
