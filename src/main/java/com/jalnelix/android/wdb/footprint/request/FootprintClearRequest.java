/*
 * Serializable request that carries only an int footer type, read and written through one accessor
 * pair.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;

public class FootprintClearRequest implements Serializable {

    private int footerType;

    public int getFooterType() {
        return footerType;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }
}
