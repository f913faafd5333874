package com.jalnelix.android.wdb.business.ui;

/** Replacement for the maker's error-page icons: the empty-state icon is a framework drawable. */
public class WDErrorIcon {
    public static final int empty = android.R.drawable.ic_menu_info_details;
}
