/*
 * Serializable request body that carries two separate lists of target IDs, one for promoted
 * targets and one for ordinary targets. Each list is stored by reference and replaced whole
 * through its own setter.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;
import java.util.List;

public class BatchReportExposureFooterRequest implements Serializable{

    private List<String> promotionTargetIdList;
    private List<String> normalTargetIdList;

    public List<String> getPromotionTargetIdList() {
        return promotionTargetIdList;
    }

    public void setPromotionTargetIdList(List<String> promotionTargetIdList) {
        this.promotionTargetIdList = promotionTargetIdList;
    }

    public List<String> getNormalTargetIdList() {
        return normalTargetIdList;
    }

    public void setNormalTargetIdList(List<String> normalTargetIdList) {
        this.normalTargetIdList = normalTargetIdList;
    }
}
