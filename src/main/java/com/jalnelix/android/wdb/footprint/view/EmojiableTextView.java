/*
 * Text view that runs every piece of text through emoticon conversion. The text is scanned for
 * bracketed emoticon codes, and when at least one code maps to a known resource, the whole text
 * goes to EmoticonDisplayUtil, which renders it at 1.5 times the text size. Null becomes an empty
 * string, text with no known code is kept unchanged as a SpannableString, and any exception during
 * conversion falls back to the plain text.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.lib.emojicontainer.EmoticonContainerHelper;
import com.jalnelix.android.lib.emojicontainer.util.EmoticonDisplayUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiableTextView extends AppCompatTextView {


    public EmojiableTextView(Context context) {
        super(context);
    }

    public EmojiableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public EmojiableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // TextView's other setText overloads pass through this two-argument form, so all text set
        // on this view is converted.
        Spannable spannable = toSpannable(text);
        super.setText(spannable, type);
    }


    protected Spannable toSpannable(CharSequence charSequence) {
        Spannable sp;
        if (charSequence == null) {
            charSequence = "";
        }
        // This unconverted copy is what gets returned if buildEmoticonSpannable throws.
        sp = new SpannableString(charSequence);

        try {
            sp = buildEmoticonSpannable(sp);
        } catch (Exception e) {
            // it may fail, such as cause out of memory exception
            // just pass and show the source string
        }
        return sp;
    }

    protected Spannable buildEmoticonSpannable(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return new SpannableString("");
        }
        // Counting first skips the rendering call whenever no code in the text resolves to a
        // resource.
        int maxCount = countEmoticons(getContext(), charSequence);
        if (maxCount == 0) {
            return new SpannableString(charSequence);
        }
        // The last argument is 1.5 times the text size in pixels, truncated; for example, 14.0 px
        // text gives 21.
        return EmoticonDisplayUtil.Companion.getEmoticonContent(getContext(),charSequence,0,true,(int) (this.getTextSize() * 1.5));
    }

    protected int countEmoticons(final Context context, final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // The emoticon map is fetched once before scanning and again on every match.
        int count = 0;
        // load the emoticon map
        EmoticonContainerHelper.Companion.getInstance().fetchEmoticonMap(context);
        // match the string with regex
        final Matcher m = Pattern.compile("\\[\\u2006[^\\]]+\\u2006\\]", Pattern.CASE_INSENSITIVE)
                .matcher(text);
        // The pattern matches '[', the U+2006 space, one or more characters other than ']',
        // another U+2006 and then ']'. A match counts only if getEmoticonRes returns a non-empty
        // resource, so an unknown code inside valid brackets adds nothing.
        while (m.find()) {
            EmoticonContainerHelper.Companion.getInstance().fetchEmoticonMap(context);
            final String emotionKey = m.group();
            final String emoticonRes = EmoticonContainerHelper.Companion.getInstance().getEmoticonRes(emotionKey);
            if (!TextUtils.isEmpty(emoticonRes)) {
                ++count;
            }
        }
        return count;
    }
}
