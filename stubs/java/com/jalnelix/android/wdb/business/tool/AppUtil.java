package com.jalnelix.android.wdb.business.tool;

import android.app.ActivityThread;
import android.content.Context;

/** Replacement for the maker's app helper: the application context, screen width, dp to px. */
public class AppUtil {

    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
