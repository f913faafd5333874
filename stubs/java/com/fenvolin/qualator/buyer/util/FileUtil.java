package com.fenvolin.qualator.buyer.util;

import android.content.Context;

/** Replacement for the maker's key-value store: the SharedPreferences file "wdb_file_util". */
public class FileUtil {
    private static final String PREFS = "wdb_file_util";

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
