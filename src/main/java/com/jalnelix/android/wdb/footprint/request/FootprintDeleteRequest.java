/*
 * Serializable request that combines a target ID string, an int footer type and a date string,
 * each with its own getter and setter. Four public constants give named int values from 0 to 3.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;

public class FootprintDeleteRequest implements Serializable {

    /**
     * Named codes 0 through 3, one per item kind; setFooterType accepts any int, not just these.
     */
    public static final int ITEM_GOODS = 0;
    public static final int ITEM_SHOP = 1;
    public static final int ITEM_DIARY = 2;
    public static final int ITEM_CONTENT = 3;

    private String targetIds;

    private int footerType;

    private String date;

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }

    public int getFooterType() {
        return footerType;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
