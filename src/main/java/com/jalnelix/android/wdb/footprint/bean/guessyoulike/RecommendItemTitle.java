/*
 * A data-less footprint card whose getTargetType always reports ITEM_TITLE_GLIKE_TITLE.
 */
package com.jalnelix.android.wdb.footprint.bean.guessyoulike;

import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;

public class RecommendItemTitle implements FootPrintCard {
    @Override
    public int getTargetType() {
        return ITEM_TITLE_GLIKE_TITLE;
    }
}
