/*
 * Binds one shop footprint row and handles its taps in two modes read from the adapter's
 * getEditMode. In normal mode a tap opens the shop page and logs the click, a long tap offers a
 * delete dialog, and the follow button is shown. In edit mode the check box shows instead, and a
 * tap on the content toggles it. Each handler turns the adapter position into a list index by
 * subtracting the header count. The listeners are made once in the constructor and read shopResult
 * when they fire, so they always act on the latest bound shop.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.view.AttentionButton;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class FootprintShopHolder extends BaseFootprintViewHolder<FootprintShopResponse.ShopResultBean> {

    private FrameLayout selectLayout;
    private AppCompatCheckBox selectCheckBox;

    private LinearLayout contentLayout;

    private WdImageView avatarView;
    private WdImageView specialLogoView;
    private TextView shopNameText;
    private AttentionButton careButton;

    private LinearLayout gradeLayout;

    private TextView newUpdateText;

    private LinearLayout newUpdateLayout;

    private TextView shopDetailText;

    /**
     * Latest bean passed to bindItem. The constructor's listeners read it at event time, so it is
     * null after a bind with null.
     */
    private FootprintShopResponse.ShopResultBean shopResult;
    /**
     * True only while bindItem sets the check box, so the change listener can tell a restore from
     * a user tap.
     */
    private boolean binding;

    public FootprintShopHolder(View itemView, FootprintSelectionListener listener) {
        super(itemView, listener);
        newUpdateLayout = itemView.findViewById(R.id.llayout_foot_print_shop_new);
        newUpdateText = itemView.findViewById(R.id.tv_foot_print_shop_new);
        specialLogoView = itemView.findViewById(R.id.wimg_foot_print_shop_special_logo);
        shopNameText = itemView.findViewById(R.id.txt_foot_print_shop_name);
        shopDetailText = itemView.findViewById(R.id.txt_foot_print_shop_detail);
        avatarView = itemView.findViewById(R.id.wimg_foot_print_shop_avatar);
        careButton = itemView.findViewById(R.id.btn_foot_print_shop_care);
        gradeLayout = itemView.findViewById(R.id.llayout_foot_print_shop_grade);
        selectLayout = itemView.findViewById(R.id.flayout_foot_print_select);
        selectCheckBox = itemView.findViewById(R.id.checkbox_foot_print_checked);
        contentLayout = itemView.findViewById(R.id.llayout_shop_content);
        itemView.setClickable(true);
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getAdapter() == null) {
                    return;
                }
                int headerCount = getAdapter().getHeaderCount();
                int index = getAdapterPosition() - headerCount;
                // A row placed before the headers gives a negative index and reports nothing; for
                // example, header count 1 and adapter position 0 give -1.
                if (index <= -1) {
                    return;
                }
                getAdapter().setItemChecked(getAdapterPosition() - headerCount, isChecked, shopResult);
                // The state is reported to the adapter in every case, but only a user's check is
                // logged; unchecking and bind-time restores are not.
                if (isChecked && !binding) {
                    WDUT.commitClickEvent("footprint_edit_detail");
                }
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the normal mode, 1 the edit mode
                int editMode = 0;
                // Without an adapter the row behaves as in normal mode.
                if (getAdapter() != null) {
                    editMode = getAdapter().getEditMode();
                }
                if (editMode == 1) {
                    // In edit mode the tap goes through the check box, so its change listener is
                    // what reports the new state to the adapter.
                    selectCheckBox.setChecked(!selectCheckBox.isChecked());
                } else {
                    if (shopResult != null) {
                        // The route takes the id under shop_id, while the tracking event gets it
                        // under shopId.
                        Map<String, String> params = new HashMap<>();
                        params.put("shop_id", shopResult.getShopId());
                        Map<String, String> wdutParams = new HashMap<>();
                        wdutParams.put("shopId", String.valueOf(shopResult.getShopId()));
                        WDUT.commitClickEvent("footprint_shop", wdutParams);
                        WDBRoute.shopDetail(findActivity(v), params);
                    }
                }
            }
        });
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int editMode = 0;
                if (getAdapter() != null) {
                    editMode = getAdapter().getEditMode();
                }
                // Only normal mode offers the delete dialog. Returning true in either mode
                // consumes the long press, so no plain click follows it.
                if (editMode == 0) {
                    final AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
                    dialog.getWindow().setDimAmount(0.4f);
                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    View view = inflater.inflate(R.layout.wdb_footprint_item_dialog_delete, null);
                    // The whole inflated view acts as the delete button: a tap anywhere on it
                    // deletes the row and closes the dialog.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getAdapter() == null) {
                                return;
                            }
                            int headerCount = getAdapter().getHeaderCount();
                            int index = getAdapterPosition() - headerCount;
                            // Without a valid index the tap returns before dismiss, so the dialog
                            // stays open.
                            if (index <= -1) {
                                return;
                            }
                            getAdapter().deleteFootprint(shopResult.getShopId(), getAdapterPosition() - headerCount, true, shopResult);
                            dialog.dismiss();
                        }
                    });
                    // Leaves 40 of spacing on the left and right of the view and none above or
                    // below.
                    dialog.setView(view, 40, 0, 40, 0);
                    // A transparent decor background means only the inflated layout is drawn, with
                    // no default dialog frame around it.
                    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                    dialog.show();
                }
                return true;
            }
        });
    }


    @Override
    public void bindItem(FootprintShopResponse.ShopResultBean shopResultBean, int position) {
        shopResult = shopResultBean;
        // With a null bean every view keeps what an earlier bind left in it.
        if (shopResult == null) {
            return;
        }
        // Set even when empty, so a recycled row shows nothing of the previous shop.
        shopNameText.setText(shopResult.getShopName());
        avatarView.load(shopResult.getShopLogo());
        int num = shopResult.getGradeCount();
        // removeAllViews clears icons left by a recycled row before new ones are added. For
        // example, grade type 2 with count 3 adds three blue icons. A type outside 1 to 4 leaves
        // the layout visible but empty.
        if (num > 0) {
            gradeLayout.setVisibility(View.VISIBLE);
            gradeLayout.removeAllViews();
            switch (shopResult.getGradeType()) {
                case 1:
                    addGradeIcons(R.drawable.wdb_footprint_shop_icon_red, num, gradeLayout);
                    break;
                case 2:
                    addGradeIcons(R.drawable.wdb_footprint_shop_icon_blue, num, gradeLayout);
                    break;
                case 3:
                    addGradeIcons(R.drawable.wdb_footprint_shop_icon_cap, num, gradeLayout);
                    break;
                case 4:
                    addGradeIcons(R.drawable.wdb_footprint_shop_icon_crown, num, gradeLayout);
                    break;
            }
        } else {
            gradeLayout.setVisibility(View.GONE);
        }
        int editMode = 0;
        if (getAdapter() != null) {
            editMode = getAdapter().getEditMode();
        }
        // Any mode other than 0 shows the check box and hides the follow button.
        if (editMode == 0) {
            selectLayout.setVisibility(View.GONE);
            careButton.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            careButton.setVisibility(View.GONE);
        }
        // Setting the box here also triggers the change listener, which logs no click while binding.
        if (getAdapter() != null) {
            binding = true;
            selectCheckBox.setChecked(getAdapter().isItemChecked(position));
            binding = false;
        }
        // The update count fills the format string only when it is positive; otherwise the whole
        // block is hidden.
        if (shopResult.getShopUpdateNum() > 0) {
            newUpdateLayout.setVisibility(View.VISIBLE);
            newUpdateText.setText(newUpdateText.getContext().getString(R.string.wdb_footprint_shop_new, shopResult.getShopUpdateNum()));
        } else {
            newUpdateLayout.setVisibility(View.GONE);
        }
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(shopResult.getRepurRatePercent())) {
            try {
                // The text counts only if it parses as a positive integer once the % signs are
                // removed. For example, "35%" gives 35, and the original "35%" is passed to the
                // format string. A value like "12.5%" throws, is caught, and adds nothing.
                int huitouNum = Integer.parseInt(shopResult.getRepurRatePercent().replace("%", ""));
                if (huitouNum > 0) {
                    buffer.append(shopDetailText.getContext().getString(R.string.wdb_footprint_shop_huitou, shopResult.getRepurRatePercent()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (shopResult.getCollectNum() > 0) {
            // The separator is added only when the repurchase part is already in the buffer.
            if (buffer.length() > 0) {
                buffer.append(" | ");
            }
            // Counts above 10000 go through NumberParser.formatLong. Smaller ones are shown as
            // plain digits, so 9500 stays "9500".
            if (shopResult.getCollectNum() > 10000) {
                buffer.append(shopDetailText.getContext().getString(R.string.wdb_footprint_shop_num, NumberParser.formatLong(shopResult.getCollectNum())));
            } else {
                buffer.append(shopDetailText.getContext().getString(R.string.wdb_footprint_shop_num, shopResult.getCollectNum() + ""));
            }
        }
        // This is set even when the buffer is empty, so no detail text stays from a previous shop.
        shopDetailText.setText(buffer.toString());
        if (!TextUtils.isEmpty(shopResult.getShopSpecialLogo())) {
            specialLogoView.load(shopResult.getShopSpecialLogo());
            specialLogoView.setVisibility(View.VISIBLE);
        } else {
            specialLogoView.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind. A change reported with isCollect false logs
        // enter_shop and opens the shop page; a change to true does nothing here. The initial
        // state comes from isFavour.
        careButton.setState(new AttentionButton.CollectListener() {
            @Override
            public void onCollectChanged(boolean isCollect) {
                if (!isCollect && shopResult != null) {
                    Map<String, String> wdutparams = new HashMap<>();
                    wdutparams.put("shopId", String.valueOf(shopResult.getShopId()));
                    wdutparams.put("actionName", "go_shop");
                    WDUT.trackClickEvent("enter_shop", wdutparams);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shop_id", shopResult.getShopId());
                    WDBRoute.shopDetail(findActivity(careButton), params);
                }
            }
        }, shopResult.isFavour(), new AttentionButton.ShopInfo(shopResult.getShopId()));
    }

    private void addGradeIcons(int iconResource, int num, ViewGroup gradeLayout) {
        Context context = gradeLayout.getContext();
        // Each icon is 12dp square with a 2dp right margin, converted to pixels for the screen
        // density. A count of 3 adds three icons in a row.
        for (int i = 0; i < num; i++) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(iconResource);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(AppUtil.DensityUtil.dip2px(context, 12f),
                            AppUtil.DensityUtil.dip2px(context, 12f));
            params.setMargins(0, 0, AppUtil.DensityUtil.dip2px(context, 2f), 0);
            gradeLayout.addView(iconView, params);
        }
    }
}
