package com.jalnelix.android.lib.vicon;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Replacement for the maker's icon-font view: a TextView showing the glyph given as an HTML
 * character reference such as "&#xe733;" (no icon font ships here, so the glyph is the default
 * font's).
 */
public class VIcon extends TextView {

    public VIcon(Context context) {
        this(context, null);
    }

    public VIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIconData(String data) {
        setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
