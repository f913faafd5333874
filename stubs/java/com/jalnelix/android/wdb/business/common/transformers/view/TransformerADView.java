package com.jalnelix.android.wdb.business.common.transformers.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.business.common.transformers.listener.RemoveListener;
import com.jalnelix.android.wdb.business.common.transformers.listener.RenderWebViewListener;

/**
 * Stand-in for the maker's ad slot (not rebuilt; no ad service): an empty view that never
 * renders, so its render and remove listeners are never called.
 */
public class TransformerADView extends FrameLayout {

    public TransformerADView(Context context) {
        super(context);
    }

    public void setCodeName(String codeName) {
    }

    public void setRemoveListener(RemoveListener listener) {
    }

    public void setRenderWebViewListener(RenderWebViewListener listener) {
    }

    public void refreshWebView() {
    }
}
