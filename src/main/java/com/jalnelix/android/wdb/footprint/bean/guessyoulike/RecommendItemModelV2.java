/*
 * Reuses the common recommendation item model as a footprint card whose getTargetType always
 * reports ITEM_GLIKE_GOODS.
 */
package com.jalnelix.android.wdb.footprint.bean.guessyoulike;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;

public class RecommendItemModelV2 extends RecommendItemModel implements FootPrintCard {
    @Override
    public int getTargetType() {
        return ITEM_GLIKE_GOODS;
    }
}
