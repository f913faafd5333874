package com.jalnelix.android.lib.emojicontainer;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the maker's emoticon table (called the Kotlin way, through Companion): every key
 * of the form "[\u2006name\u2006]" with a non-blank name is an emoticon, whose resource name is
 * "emoticon_" + name. No emoticon images ship here; EmoticonDisplayUtil draws a plain square.
 */
public class EmoticonContainerHelper {
    public static final Companion Companion = new Companion();
    private static final Pattern KEY = Pattern.compile("\\[\\u2006([^\\]]*\\S[^\\]]*)\\u2006\\]");
    private static final EmoticonContainerHelper INSTANCE = new EmoticonContainerHelper();

    public static final class Companion {
        public EmoticonContainerHelper getInstance() {
            return INSTANCE;
        }
    }

    /** Nothing to load: the table is computed from the key itself. */
    public void fetchEmoticonMap(Context context) {
    }

    /** The resource name of the emoticon, or null when the key is not one. */
    public String getEmoticonRes(String key) {
        Matcher m = KEY.matcher(key);
        return m.matches() ? "emoticon_" + m.group(1).trim() : null;
    }
}
