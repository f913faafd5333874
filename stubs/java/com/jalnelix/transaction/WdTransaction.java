package com.jalnelix.transaction;

import android.net.Uri;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * Stand-in for the maker's trade module (not rebuilt): the similar-goods page opens as an
 * ACTION_VIEW Intent "wdb://route/similarPage?itemId=ID" from the application context.
 */
public class WdTransaction {
    private static final WdTransaction INSTANCE = new WdTransaction();

    public static WdTransaction getInstance() {
        return INSTANCE;
    }

    public void toSimilarPage(String itemId) {
        Uri uri = Uri.parse("wdb://route/similarPage").buildUpon().appendQueryParameter("itemId", itemId).build();
        Nav.from(AppUtil.getAppContext()).toUri(uri.toString());
    }
}
