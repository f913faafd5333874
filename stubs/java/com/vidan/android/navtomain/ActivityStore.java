package com.vidan.android.navtomain;

import android.app.Activity;

/** Stand-in for the maker's activity-stack bookkeeping (not rebuilt): does nothing. */
public class ActivityStore {

    public static void detectAppTask(Activity activity) {
    }

    public static void recordStartNext(Activity activity) {
    }
}
