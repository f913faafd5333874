package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.fenvolin.nav.Nav;

/** Stand-in for the maker's web-page client (not rebuilt): opens the URL as an ACTION_VIEW Intent. */
public class HybridClient {

    public static void request(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    public static void toStaticH5(Context context, String url) {
        Nav.from(context).toUri(url);
    }
}
