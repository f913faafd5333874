package com.jalnelix.android.wdb.business.common.transformers.listener;

/** Stand-in for the maker's ad listener: the ad finished rendering. */
public interface RenderWebViewListener {
    void onRenderSuccess();
}
