/*
 * Single-value enum that showMonth passes into every cell descriptor.
 */
package com.jalnelix.android.wdb.footprint.view.datepicker;

/**
 * Place of a cell in a selected range. The calendar selects single days, so every cell is NONE.
 */
public enum RangeState {
    NONE
}
