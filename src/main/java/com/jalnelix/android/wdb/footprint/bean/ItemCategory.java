/*
 * Holds one category name, given at construction and publicly writable.
 */
package com.jalnelix.android.wdb.footprint.bean;

public class ItemCategory {
    public String name;

    public ItemCategory(String name) {
        this.name = name;
    }
}
