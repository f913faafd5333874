package com.jalnelix.android.wdb.business.common.transformers;

import android.app.Activity;

import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;

/** Stand-in for the maker's ad service (not rebuilt): registering an ad view does nothing. */
public class TransformerADHelper {
    private static final TransformerADHelper INSTANCE = new TransformerADHelper();

    public static TransformerADHelper getInstance() {
        return INSTANCE;
    }

    public void registerADView(Activity activity, TransformerADView view) {
    }
}
