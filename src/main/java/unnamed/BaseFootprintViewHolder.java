/*
 * Base RecyclerView holder for footprint rows. bind shows or hides an optional divider, then hands
 * off to the subclass's bindItem. The holder keeps the selection listener passed at construction
 * for subclasses, and offers helpers that find the hosting Activity and read the logged-in seller
 * ID.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;

/**
 * 1、绑定数据
 * 2、编辑态/普通态
 */
public abstract class BaseFootprintViewHolder<T extends BaseFootprintBean> extends BaseViewHolder {

    private FootprintSelectionListener adapter;
    private View divider;

    BaseFootprintViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView);
        this.adapter = adapter;
        // May be null when the item layout has no divider; bind checks for that before toggling
        // it.
        divider = itemView.findViewById(R.id.divider_footprint_item);
    }

    FootprintSelectionListener getAdapter() {
        return adapter;
    }

    Activity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers through getBaseContext until an Activity appears, and
        // returns null once it reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 作为入口函数，设置分割线后绑定Item数据
     */
    public void bind(T bean, int position, boolean needDivider) {
        if (divider != null) {
            if (needDivider) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
        bindItem(bean, position);
    }

    /**
     * 绑定Item数据
     */
    abstract void bindItem(T bean, int position);

    /**
     * 获取卖家ID
     */
    String getSellerId() {
        // Returns "" when no user is logged in.
        LoginResponse userInfo = WdLogin.getInstance().getUserInfo();
        if (userInfo != null) {
            return userInfo.sellerId;
        }
        return "";
    }
}
