package com.jalnelix.android.wdb.footprint.bean;

/**
 * 时间item
 */

public class FootPrintTimeBean extends BaseFootprintBean {
}
