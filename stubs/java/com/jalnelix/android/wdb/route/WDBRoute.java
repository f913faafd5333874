package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.nav.Nav;

import java.util.Map;

/**
 * Stand-in for the maker's page routes (not rebuilt): opens "wdb://route/NAME?k=v..." through
 * Nav as an ACTION_VIEW Intent; null values are left out.
 */
public class WDBRoute {

    public static void goodsDetail(Context context, Map<String, String> params) {
        open(context, "goodsDetail", params);
    }

    public static void shopDetail(Context context, Map<String, String> params) {
        open(context, "shopDetail", params);
    }

    private static void open(Context context, String name, Map<String, String> params) {
        Uri.Builder builder = Uri.parse("wdb://route/" + name).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        Nav.from(context).toUri(builder.build().toString());
    }
}
