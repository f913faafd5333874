/*
 * Data-free footer entry whose type is always NO_MORE (11).
 */
package com.jalnelix.android.wdb.footprint.bean;

public class FooterItem implements FootPrintCard {
    @Override
    public int getTargetType() {
        return NO_MORE;
    }
}
