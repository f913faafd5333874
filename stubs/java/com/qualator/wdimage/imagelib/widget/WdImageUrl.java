package com.qualator.wdimage.imagelib.widget;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the maker's image URL helper: reads the picture's width/height ratio from a
 * "WIDTHxHEIGHT" part of the URL path (e.g. ".../cover_750x1000.jpg" gives 0.75).
 */
public class WdImageUrl {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");
    private final String url;

    private WdImageUrl(String url) {
        this.url = url;
    }

    public static WdImageUrl from(String url) {
        return new WdImageUrl(url);
    }

    /** The last WIDTHxHEIGHT in the path as width / height, or defaultRatio when there is none. */
    public float getRatioInPath(float defaultRatio) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null) {
            return defaultRatio;
        }
        Matcher m = SIZE.matcher(path);
        float ratio = defaultRatio;
        while (m.find()) {
            float w = Float.parseFloat(m.group(1));
            float h = Float.parseFloat(m.group(2));
            if (w > 0 && h > 0) {
                ratio = w / h;
            }
        }
        return ratio;
    }
}
