package com.jalnelix.android.lib.emojicontainer.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalnelix.android.lib.emojicontainer.EmoticonContainerHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the maker's emoticon renderer: from index start on, each emoticon key
 * "[\u2006name\u2006]" in the text is covered by an ImageSpan of a solid size x size square (its
 * colour picked from the name). baseline chooses ImageSpan.ALIGN_BASELINE, else ALIGN_BOTTOM.
 */
public class EmoticonDisplayUtil {
    public static final Companion Companion = new Companion();
    private static final Pattern KEY = Pattern.compile("\\[\\u2006[^\\]]+\\u2006\\]");

    public static final class Companion {
        public Spannable getEmoticonContent(Context context, CharSequence text, int start, boolean baseline, int size) {
            SpannableString sp = new SpannableString(text);
            Matcher m = KEY.matcher(text).region(start, text.length());
            while (m.find()) {
                String res = EmoticonContainerHelper.Companion.getInstance().getEmoticonRes(m.group());
                if (res != null) {
                    ColorDrawable drawable = new ColorDrawable(0xFF000000 | (res.hashCode() & 0xFFFFFF));
                    drawable.setBounds(0, 0, size, size);
                    sp.setSpan(new ImageSpan(drawable, baseline ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM),
                            m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return sp;
        }
    }
}
