/*
 * Holds one page of RecommendItemModelV2 items, plus a lastPage flag for paging.
 */
package com.jalnelix.android.wdb.footprint.bean.guessyoulike;

import java.io.Serializable;
import java.util.List;

public class RecommendRespV2 implements Serializable {
    public List<RecommendItemModelV2> items;
    public boolean lastPage;
}
