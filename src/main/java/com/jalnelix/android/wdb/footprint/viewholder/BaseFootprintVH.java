/*
 * Base class for footprint list rows. It keeps the listener shared with subclasses and the item
 * layout's divider view, if there is one. The three-argument bindData sets the divider before
 * handing the bean to the subclass's two-argument bindData. Helpers find the hosting Activity and
 * the logged-in seller id.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;

public abstract class BaseFootprintVH<T extends BaseFootprintBean> extends BaseViewHolder {

    public static final String WCHANNEL = "wdfootprintItem";

    /**
     * Adapter states read through getAdapterState(); subclasses hide the selection box only in
     * TYPE_MANAGE.
     */
    public static final int TYPE_MANAGE = 0;

    public static final int TYPE_FINISH = 1;

    private View dividerView;


    private IFootprintNotifyListener notifyListener;


    BaseFootprintVH(View itemView, IFootprintNotifyListener listener) {
        super(itemView);
        notifyListener = listener;
        dividerView = itemView.findViewById(R.id.divider_footprint_item);
    }

    IFootprintNotifyListener getNotifyListener() {
        return notifyListener;
    }

    /**
     * Unwraps base contexts until one is an Activity; returns null if the chain reaches a context
     * that is neither an Activity nor a wrapper.
     */
    Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void bindData(T bean, int position, boolean needDivider) {

        if (dividerView != null) {
            if (needDivider) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }

        bindData(bean, position);
    }

    /**
     * Returns an empty string when no user info is available.
     */
    String getCurrentSellerId() {
        LoginResponse loginResponse = WdLogin.getInstance().getUserInfo();
        if (loginResponse != null) {
            return loginResponse.sellerId;
        }
        return "";
    }

    abstract void bindData(T bean, int position);
}
