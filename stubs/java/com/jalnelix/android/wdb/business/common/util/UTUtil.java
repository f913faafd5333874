package com.jalnelix.android.wdb.business.common.util;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/** Stand-in for the maker's exposure analytics (not rebuilt): logs each exposure with tag "UTUtil". */
public class UTUtil {

    public static void commitItemExposure(int eventId, Map<String, String> args, String... page) {
        Log.i("UTUtil", "exposure " + eventId + " " + Arrays.toString(page) + " " + args);
    }
}
