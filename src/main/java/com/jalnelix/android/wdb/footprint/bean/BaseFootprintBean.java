/*
 * Base footprint record holding an id, a date string and the targetType that getTargetType reports
 * for FootPrintCard; all three are public fields.
 */
package com.jalnelix.android.wdb.footprint.bean;

public class BaseFootprintBean implements FootPrintCard {
    public String id;
    public String date;
    public int targetType;

    @Override
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
