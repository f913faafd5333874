/*
 * Text view that works as a two-state follow button for one shop: unselected, it shows the follow
 * label, and selected, it shows the enter-shop label. setState must run before the first click,
 * because it supplies the shop, the listener and the starting state that the click handler reads.
 * A click while not collected sends a collect request for the shop, and a reply that counts as
 * collected switches the view to the enter state and notifies the listener. A click while
 * collected only reports false to the listener and leaves the view's own state untouched.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.footprint.R;

public class AttentionButton extends AppCompatTextView {

    /**
     * Label used by showFollow; the next field is the label used by showEntered.
     */
    private String followText = "关注";
    private String enterShopText = "进店";

    /**
     * Written by setState and, after a collect reply, by collect; the click handler reads
     * collected to choose its branch.
     */
    ShopInfo shopInfo;
    boolean collected;
    CollectListener listener;


    /**
     * Ignores clicks that follow the previous accepted click within 500 ms.
     */
    public abstract class ThrottledClickListener implements OnClickListener {
        /**
         * Epoch milliseconds of the last click that got through. It starts at 0, so the first
         * click always passes.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            // Only accepted clicks move lastClickTime. Example: clicks at 1000 ms and 1400 ms mean
            // the second is dropped (400 ≤ 500); a third click at 1600 ms passes, because it is
            // measured from 1000, not from 1400.
            if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
                lastClickTime = System.currentTimeMillis();
                onThrottledClick(v);
            }
        }

        public abstract void onThrottledClick(View v);
    }

    public AttentionButton(Context context) {
        super(context);
        initView(context, null);
    }

    public AttentionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public AttentionButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet);
    }


    /**
     * attrs is never read. Every instance gets 12sp text and the same background, whose state is
     * switched through setSelected in showEntered and showFollow.
     */
    private void initView(Context context, AttributeSet attrs) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        setBackgroundResource(R.drawable.wdb_footprint_bg_collect_selector);
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The collected branch does not undo the follow here; it only hands false to the
                // listener, and the label stays until setState is called again.
                if (collected) {
                    listener.onCollectChanged(false);
                } else {
                    collect();
                }
            }
        });
    }

    /**
     * Builds a request that carries only the shop ID, so shopInfo must already be set by setState
     * or this dereference fails.
     */
    final void collect() {
        UpdateShopToClassifyRequest params = new UpdateShopToClassifyRequest();
        params.shopId = shopInfo.shopId;
        SyveVanControlCenter.getInstance().collectShop(params, new ThorCallback<MoveClassifyResponse>() {

            public void handleCollectResult(ThorStatus status, MoveClassifyResponse response) {
                // Either flag counts as collected, so a shop that was already followed also moves
                // to the enter state. Only a fresh success shows the toast, and the listener is
                // skipped when null.
                if (response.hasCollect || response.success) {
                    showEntered();
                    collected = true;
                    if (listener != null) {
                        listener.onCollectChanged(collected);
                    }
                    if (response.success) {
                        ToastManager.appDefaultToast(getContext(), "关注成功～");
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {

            }

            @Override
            public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse response) {
                handleCollectResult(thorStatus, response);
            }
        });
    }

    /**
     * Stores all three values without checks and redraws the label from collected. It does not
     * call the listener.
     */
    public void setState(CollectListener listener, boolean collected, ShopInfo shopInfo) {
        this.collected = collected;
        this.listener = listener;
        this.shopInfo = shopInfo;
        if (!collected) {
            showFollow();
        } else {
            showEntered();
        }
    }


    private void showEntered() {
        setSelected(true);
        setText(enterShopText);
    }

    private void showFollow() {
        setSelected(false);
        setText(followText);
    }

    public interface CollectListener {
        void onCollectChanged(boolean collected);
    }

    /**
     * The constructor sets type to 0, and nothing in this class reads it.
     */
    public static class ShopInfo {
        public String shopId;
        public int type;

        public ShopInfo(String shopId) {
            this.shopId = shopId;
            type = 0;
        }
    }
}
