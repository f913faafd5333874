/*
 * Mutable request for one page of footprints, filled through setters before it is sent. Unset
 * fields keep their Java defaults: pageIndex 0, pageSize 0, footerType 0 (goods) and a null
 * queryEndTime. A request where only setPageIndex was called therefore still asks for goods.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;

/**
 * Page query of one footprint kind (footerType: 0 goods, 1 shops, 2 diaries, 3 content).
 * queryEndTime (yyyy-MM-dd) stays null when no day is chosen; pageSize stays 0 when unset.
 */
public class FootprintRequest implements Serializable {

    private int pageIndex;

    private int pageSize;

    private int footerType;

    private String queryEndTime;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getFooterType() {
        return footerType;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    public String getQueryEndTime() {
        return queryEndTime;
    }

    public void setQueryEndTime(String queryEndTime) {
        this.queryEndTime = queryEndTime;
    }
}
