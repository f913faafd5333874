/*
 * Displays one shop entry of the footprint list. The constructor looks up the row's views, sets up
 * a right-edge swipe that reveals a delete button, and attaches click and check listeners.
 * bindData stores the item in the bean field and fills in the name, logo, grade icons and service
 * badges. It also shows or hides the selection frame according to the listener's adapter state.
 * The listeners read bean at click time, so they act on whatever item was bound last. The content
 * and go handlers return early when bean is null.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class FootprintShopVH extends BaseFootprintVH<FootprintShopResponse.ShopResultBean> {

    /**
     * Grade type codes matched in bindData; GRADE_NONE and any unlisted value add no grade icons.
     */
    private static final int GRADE_NONE = 0;
    private static final int GRADE_ONE = 1;
    private static final int GRADE_TWO = 2;
    private static final int GRADE_THREE = 3;
    private static final int GRADE_FOUR = 4;
    private TextView txtShopName;
    private WdImageView wimgShopAvatar;
    private LinearLayout llayoutGrade;
    private LinearLayout llayoutSale;
    private SwipeLayout swipeLayout;
    public Button btnDelete;
    private FrameLayout flayoutSelect;
    private AppCompatCheckBox checkBox;
    private Button btnShopGo;
    private LinearLayout llayoutContent;
    /**
     * Item from the latest bindData call; it is null until the first bind and is read by every
     * click handler.
     */
    private FootprintShopResponse.ShopResultBean bean;

    public FootprintShopVH(View itemView, IFootprintNotifyListener listener) {
        super(itemView, listener);
        txtShopName = (TextView) itemView.findViewById(R.id.txt_foot_print_shop_name);
        wimgShopAvatar = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_shop_avatar);
        btnShopGo = (Button) itemView.findViewById(R.id.btn_foot_print_shop_go);
        llayoutGrade = (LinearLayout) itemView.findViewById(R.id.llayout_foot_print_shop_grade);
        llayoutSale = (LinearLayout) itemView.findViewById(R.id.llayout_foot_print_shop_sale);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        // The delete panel lies under the content and is revealed by dragging from the right edge;
        // tapping the open row closes it again.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));
        btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        flayoutSelect = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_select);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        llayoutContent = (LinearLayout) itemView.findViewById(R.id.llayout_shop_content);

        itemView.setClickable(true);
        // Reports the new state, the adapter position and the bound bean to the listener, but only
        // while the holder has an adapter position. bindData's setChecked also fires this callback
        // when the restored state differs from the current one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getAdapterPosition() != NO_POSITION) {
                    if (getNotifyListener() != null) {
                        getNotifyListener().changeCheckState(getAdapterPosition(), isChecked, bean);
                    }
                    // The analytics event is sent only when an item becomes checked, not when it
                    // is unchecked.
                    if (isChecked) {
                        WDUT.commitClickEvent("footprint_edit_detail");
                    }
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() != NO_POSITION && getNotifyListener() != null) {
                    // The shop id is passed as the record id, together with the current adapter
                    // position.
                    getNotifyListener().deleteOneRecord(bean.getShopId(), getAdapterPosition());
                }
            }
        });
        llayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the state falls back to TYPE_MANAGE, so a tap opens the shop.
                // In TYPE_FINISH a tap only flips the checkbox, and that change reaches the
                // listener through the checkbox callback above.
                int state = getNotifyListener() != null ? getNotifyListener().getAdapterState() : TYPE_MANAGE;
                if (state == TYPE_FINISH) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (bean == null) {
                        return;
                    }
                    // The route takes the id under "shop_id", while the analytics properties use
                    // "shopId".
                    Map<String, String> params = new HashMap();
                    params.put("shop_id", bean.getShopId());
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("shopId", String.valueOf((bean.getShopId())));
                    WDUT.commitClickEvent("footprint_shop", properties);
                    WDBRoute.shopDetail(getActivityFromView(v), params);
                }
            }
        });
        // Unlike a tap on the content, this button opens the shop detail whatever the adapter
        // state is.
        btnShopGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                Map<String, String> params = new HashMap();
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("shopId", String.valueOf((bean.getShopId())));
                WDUT.commitClickEvent("footprint_shop", properties);
                params.put("shop_id", bean.getShopId());
                WDBRoute.shopDetail(getActivityFromView(v), params);
            }
        });
    }

    @Override
    public void bindData(FootprintShopResponse.ShopResultBean bean, int position) {
        // The field is assigned before the null check, so a null item also clears the previous
        // bean and the click handlers then do nothing.
        this.bean = bean;
        if (bean == null) {
            return;
        }
        // The name and logo are set only when non-empty; otherwise the views keep their current
        // content.
        if (!TextUtils.isEmpty(bean.getShopName())) {
            txtShopName.setText(bean.getShopName());
        }
        if (!TextUtils.isEmpty(bean.getShopLogo())) {
            wimgShopAvatar.load(bean.getShopLogo());
        }

        int count = bean.getGradeCount();
        // The container is cleared before refilling. For example, grade type 2 with count 3 yields
        // exactly three blue icons rather than adding to the icons of an earlier bind.
        llayoutGrade.removeAllViews();
        switch (bean.getGradeType()) {
            case GRADE_ONE:
                addView(R.drawable.wdb_footprint_shop_icon_red, count, llayoutGrade);
                break;
            case GRADE_TWO:
                addView(R.drawable.wdb_footprint_shop_icon_blue, count, llayoutGrade);
                break;
            case GRADE_THREE:
                addView(R.drawable.wdb_footprint_shop_icon_cap, count, llayoutGrade);
                break;
            case GRADE_FOUR:
                addView(R.drawable.wdb_footprint_shop_icon_crown, count, llayoutGrade);
                break;
            case GRADE_NONE:
            default:
                break;
        }

        // Badges are added in a fixed order (post, license, seven, ensure, official, cash), and
        // only for flags that are true.
        llayoutSale.removeAllViews();
        if (bean.isFreePost()) {
            addView(R.drawable.wdb_footprint_shop_icon_post, llayoutSale);
        }
        if (bean.isBrandLicense()) {
            addView(R.drawable.wdb_footprint_shop_icon_shouquan, llayoutSale);
        }
        if (bean.isSevenRefund()) {
            addView(R.drawable.wdb_footprint_shop_icon_seven, llayoutSale);
        }
        if (bean.isEnableWarrant()) {
            addView(R.drawable.wdb_footprint_shop_icon_ensure, llayoutSale);
        }
        if (bean.isOfficialBrand()) {
            addView(R.drawable.wdb_footprint_shop_icon_guanguang, llayoutSale);
        }
        if (bean.isArrivePay()) {
            addView(R.drawable.wdb_footprint_shop_icon_cash, llayoutSale);
        }

        // The selection frame is hidden only in TYPE_MANAGE; any other state, TYPE_FINISH
        // included, shows it.
        int state;
        if (getNotifyListener() != null) {
            state = getNotifyListener().getAdapterState();
        } else {
            state = TYPE_MANAGE;
        }
        if (state == TYPE_MANAGE) {
            flayoutSelect.setVisibility(View.GONE);
        } else {
            flayoutSelect.setVisibility(View.VISIBLE);
        }
        // The checkbox is restored from the listener's per-position state. Without a listener it
        // keeps whatever state it already had.
        if (getNotifyListener() != null) {
            checkBox.setChecked(getNotifyListener().getCheckState(position));
        }
    }

    /**
     * Appends count grade icons, each 13dp square with a 2dp right margin. A count of zero or less
     * adds nothing.
     */
    private void addView(int id, int count, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ImageView imageView;
        LinearLayout.LayoutParams layoutParams;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            imageView.setImageResource(id);
            layoutParams = new LinearLayout.LayoutParams(AppUtil.DensityUtil.dip2px(context, 13), AppUtil.DensityUtil.dip2px(context, 13));
            layoutParams.setMargins(0, 0, AppUtil.DensityUtil.dip2px(context, 2), 0);
            viewGroup.addView(imageView, layoutParams);
        }
    }

    /**
     * Appends one 16dp square badge with a 2dp right margin, slightly larger than the grade icons.
     */
    private void addView(int id, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.DensityUtil.dip2px(context, 16), AppUtil.DensityUtil.dip2px(context, 16));
        layoutParams.setMargins(0, 0, AppUtil.DensityUtil.dip2px(context, 2), 0);
        viewGroup.addView(imageView, layoutParams);
    }
}
