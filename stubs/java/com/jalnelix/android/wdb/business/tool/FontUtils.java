package com.jalnelix.android.wdb.business.tool;

import android.graphics.Typeface;

/** Replacement for the maker's font helper: the system default typefaces. */
public class FontUtils {

    public static Typeface getBoldFontTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getNormalFontTypeFace() {
        return Typeface.DEFAULT;
    }
}
