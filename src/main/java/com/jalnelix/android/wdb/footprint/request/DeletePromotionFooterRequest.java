/*
 * Serializable request that holds its target IDs in a single string, with one getter and one
 * setter.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;

public class DeletePromotionFooterRequest implements Serializable{

    private String targetIds;

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }
}
