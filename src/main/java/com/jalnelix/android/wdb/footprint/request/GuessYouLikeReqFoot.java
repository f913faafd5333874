/*
 * Extends GuessYouLikeReq with one extra public string field, itemInfo; its constructor adds
 * nothing.
 */
package com.jalnelix.android.wdb.footprint.request;

import com.jalnelix.android.wdb.business.common.recommend.model.request.GuessYouLikeReq;

public class GuessYouLikeReqFoot extends GuessYouLikeReq {
    public String itemInfo;

    public GuessYouLikeReqFoot() {
    }
}
