package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;

/** Stand-in for the maker's status-bar helper (not rebuilt): sets the status bar colour. */
public class WDBStatusBarUtils {

    public static void setLightThemeTranslucent(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
