/*
 * Binds one promoted product record from the footprint list into a swipeable row, and turns taps
 * on that row into check-state callbacks, tracking events and page navigation. The constructor
 * looks up the views once and wires listeners that read the `bean` field when they are clicked, so
 * they always act on the record that bindData stored last. Check changes, single deletes and the
 * adapter's manage/finish state all go through the notify listener, and only when it is an
 * IFootprintGoodsNotifyListener. Find-similar requests go to the listener passed to
 * setFindSimListener.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.adapter.FootprintGoodsAdapter;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.view.FootprintPriceView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 促销商品
 */

public class FootprintDiscountVH extends BaseFootprintVH<FootprintPromotionResponse.ItemPromotionFooterListBean> {
    /**
     * Record from the most recent bindData call. The click listeners read it when they are clicked
     * rather than capturing it, so a recycled holder acts on its current record.
     */
    private FootprintPromotionResponse.ItemPromotionFooterListBean bean;
    private TextView txtTitle;
    private WdImageView wimgTop;
    private FootprintPriceView priceView;
    private TextView txtDiscountInfo;
    private Button btnFind;
    private AppCompatCheckBox checkBox;
    private FrameLayout flayoutDelete;
    private ImageView imgSoldout;

    private SwipeLayout swipeLayout;
    private Button btnDelete;
    private RelativeLayout rlayoutContent;

    /**
     * Stays null until setFindSimListener is called. Until then the find button neither logs nor
     * forwards anything.
     */
    private FootprintGoodsAdapter.FindSimListener mFindSimListener;

    // 我的店铺商品标签
    private View myShopGoodsTagView;
    // 两人同买
    private View mTogetherBuyView;

    public FootprintDiscountVH(View view, IFootprintNotifyListener notifyListener) {
        super(view, notifyListener);
        txtTitle = (TextView) view.findViewById(R.id.txt_foot_print_goods_title);
        flayoutDelete = (FrameLayout) view.findViewById(R.id.flayout_foot_print_delete);
        wimgTop = (WdImageView) view.findViewById(R.id.wimg_foot_print_goods_img);
        priceView = (FootprintPriceView) view.findViewById(R.id.priceview_discount);
        txtDiscountInfo = (TextView) view.findViewById(R.id.txt_foot_print_discount_info);
        btnFind = (Button) view.findViewById(R.id.btn_foot_print_similar);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox_foot_print_checked);
        imgSoldout = (ImageView) view.findViewById(R.id.img_foot_print_sold_out);

        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        // LayDown keeps the drag layer under the content while it is revealed, and click-to-close
        // lets a tap on an opened row close it again.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        // 添加左右可拖动view
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.bottom_wrapper));
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        rlayoutContent = (RelativeLayout) view.findViewById(R.id.rlayout_discount_content);
        priceView = (FootprintPriceView) view.findViewById(R.id.priceview_discount);
        myShopGoodsTagView = view.findViewById(R.id.img_foot_print_my_goods_tag);
        mTogetherBuyView = view.findViewById(R.id.layout_buyer_together);
        mTogetherBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page opens only for status 1 records that have a redirect URL. Visibility in
                // bindData depends only on isShowTogetherBuy, so a visible entry can still ignore
                // taps. The wchannel parameter is appended once, so the logged url is the same one
                // that was opened.
                if (bean != null && bean.getStatus() == 1 && !TextUtils.isEmpty(bean.getTogetherBuyRedirectUrl())) {
                    Uri uri = Uri.parse(bean.getTogetherBuyRedirectUrl()).buildUpon().appendQueryParameter("wchannel", "wdfootprintItem").build();
                    HybridClient.toStaticH5(view.getContext(), uri.toString());
                    HashMap<String, String> map = new HashMap<String, String>(2);
                    map.put("itemId", bean.getItemId());
                    map.put("url", uri.toString());
                    map.put("shopId", bean.getSellerId());
                    WDUT.commitClickEvent("tip_bothbuy_click", map);
                }
            }
        });

        // 找相似
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs and forwards only when both the listener and a record are present. Every
                // event this holder sends sets isSale to "1".
                if (mFindSimListener != null && bean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("itemId", String.valueOf(bean.getItemId()));
                    params.put("isSale", String.valueOf(1));
                    WDUT.commitClickEvent("footprint_item_similar", params);
                    mFindSimListener.find(bean.getItemId());
                }
            }
        });

        // 选中按钮切换
        flayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox instead of calling the notify listener directly sends the
                // change through the checkbox's own listener below, so the logic lives in one
                // place.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // 监听选中按钮
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // NO_POSITION means the holder is detached or its item is pending removal, so no
                // position is reported then. bindData's setChecked also lands here whenever the
                // restored state differs from the view's state, so restoring a checked state
                // reports it back and logs the edit event again.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (getNotifyListener() != null) {
                        getNotifyListener().changeCheckState(getAdapterPosition(), isChecked, bean);
                    }
                    if (isChecked) {
                        WDUT.commitClickEvent("footprint_edit_detail");
                    }
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid adapter position the record cannot be matched to a list index,
                // so the delete is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (getNotifyListener() != null && bean != null) {
                    getNotifyListener().deleteOnePromotionRecord(bean.getItemId(), getAdapterPosition());
                }
            }
        });

        wimgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In TYPE_FINISH the rows are in selection mode, so a tap toggles the checkbox
                // instead of opening the item. Without a goods notify listener the state falls
                // back to TYPE_MANAGE, in which bindData hides the check frame.
                int adapterState = getNotifyListener() != null ? getNotifyListener().getAdapterState
                        () : TYPE_MANAGE;
                if (adapterState == TYPE_FINISH) {
                    checkBox.setChecked(!checkBox.isChecked());
                    return;
                }
                if (bean != null) {
                    // Status 3 is the status bindData shows with the deleted badge. Such an item
                    // is not opened; a toast says it was deleted.
                    if (bean.getStatus() == 3) {
                        ToastManager.appDefaultToast(v.getContext(),
                                "商品被删除啦，看看其它宝贝吧");
                    } else {
                        // The map with product_id goes to the goods-detail route, while params
                        // with itemId and isSale go only to the tracking event.
                        Map<String, String> map = new HashMap<>();
                        map.put("product_id", bean.getItemId());
                        Map<String, String> params = new HashMap<>();
                        params.put("itemId", String.valueOf(bean.getItemId()));
                        params.put("isSale", String.valueOf(1));
                        WDUT.commitClickEvent("footprint_item", params);
                        WDBRoute.goodsDetail(getActivityFromView(v), map);
                    }
                }
            }
        });
        rlayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the image click above. A change to one handler usually needs
                // the same change in the other, or taps on the image and on the text will behave
                // differently.
                int adapterState = getNotifyListener() != null ? getNotifyListener().getAdapterState()
                        : TYPE_MANAGE;
                if (adapterState == TYPE_FINISH) {
                    checkBox.setChecked(!checkBox.isChecked());
                    return;
                }
                if (bean != null) {
                    if (bean.getStatus() == 3) {
                        ToastManager.appDefaultToast(v.getContext(),
                                "商品被删除啦，看看其它宝贝吧");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("product_id", bean.getItemId());
                        Map<String, String> params = new HashMap<>();
                        params.put("itemId", String.valueOf(bean.getItemId()));
                        params.put("isSale", String.valueOf(1));
                        WDUT.commitClickEvent("footprint_item", params);
                        WDBRoute.goodsDetail(getActivityFromView(v), map);
                    }
                }
            }
        });

    }

    public void setFindSimListener(FootprintGoodsAdapter.FindSimListener findSimListener) {
        this.mFindSimListener = findSimListener;
    }

    @Override
    IFootprintGoodsNotifyListener getNotifyListener() {
        // Narrows the base listener. Any listener of another type yields null, which is why every
        // caller null-checks it and falls back.
        IFootprintNotifyListener listener = super.getNotifyListener();
        return listener != null && listener instanceof IFootprintGoodsNotifyListener ? (IFootprintGoodsNotifyListener)listener : null;
    }

    @Override
    public void bindData(FootprintPromotionResponse.ItemPromotionFooterListBean bean, int position) {
        // Stored before the null check, so a null record also replaces the old one for the
        // listeners. The views, however, keep their previous contents.
        this.bean = bean;
        if (bean != null) {
            final int adapterState = getNotifyListener() != null ? getNotifyListener().getAdapterState() : TYPE_MANAGE;

            // An empty title, image URL or promotion text leaves the view as it is, which after
            // recycling means the earlier record's value.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                txtTitle.setText(bean.getTitle());
            }
            if (!TextUtils.isEmpty(bean.getImageUrl())) {
                wimgTop.load(bean.getImageUrl());
            }

            if (adapterState == TYPE_MANAGE) {
                flayoutDelete.setVisibility(View.GONE);
            } else {
                flayoutDelete.setVisibility(View.VISIBLE);
            }

            // Stays null when the record has no points, so only the plain prices reach priceView.
            String credit = null;
            // 积分能够兑换成人民币
            if (bean.getPoint() > 0) {
                // Prices are in cents. For example, pointPrice 1990 divided by 100.0 is 19.9
                // before NumberParser formats it, and 50 points then give a string of the form
                // "￥…+50积分".
                String strPointPrice = NumberParser.parseDivision(bean.getPointPrice(), 100.0);
                String creditFull = String.format(Locale.CHINA, "￥%s+%d积分", strPointPrice, bean.getPoint());
                SpannableString sp = new SpannableString(creditFull);
                // The range starts after the ￥ at index 1 and stops two characters before the end,
                // leaving out the 积分 suffix. For "￥19.9+50积分" it covers "19.9+50".
                sp.setSpan(new RelativeSizeSpan(1.2f), 1, creditFull.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                credit = sp.toString();
            }

            // viewPrice and currentPrice are also cents and get the same division by 100.
            String originPrice = "￥" + NumberParser.parseDivision(bean.getViewPrice(), 100.0);
            String currentPrice = "￥" + NumberParser.parseDivision(bean.getCurrentPrice(), 100.0);
            priceView.setDiscountPrice(originPrice,currentPrice,credit);
            if (!TextUtils.isEmpty(bean.getPromotionInfo())) {
                txtDiscountInfo.setText(bean.getPromotionInfo());
            }
            if (getNotifyListener() != null) {
                // The check state is restored from the listener by position, because the view's
                // own state belongs to whichever record used this holder before.
                checkBox.setChecked(getNotifyListener().getCheckState(position));
            }

            // Status 3 shows the deleted badge and status 2 the sold-out badge. Status 1 shows the
            // sold badge only when stock is 0 and otherwise hides it. Any other status leaves the
            // badge as the previous binding set it.
            if (bean.getStatus() == 3) {
                imgSoldout.setVisibility(View.VISIBLE);
                imgSoldout.setImageResource(R.drawable.wdb_footprint_group_state_delete);
            } else if (bean.getStatus() == 2) {
                imgSoldout.setVisibility(View.VISIBLE);
                imgSoldout.setImageResource(R.drawable.wdb_footprint_group_state_sold_out);
            } else if (bean.getStatus() == 1) {
                if (bean.getItemStock() == 0) {
                    imgSoldout.setVisibility(View.VISIBLE);
                    imgSoldout.setImageResource(R.drawable.wdb_footprint_group_state_sold);
                } else {
                    imgSoldout.setVisibility(View.GONE);
                }
            }
            // The my-shop tag appears only when both seller ids are non-empty and equal.
            // getCurrentSellerId comes from the base class.
            if (!TextUtils.isEmpty(bean.getSellerId()) && !TextUtils.isEmpty(getCurrentSellerId())
                    && bean.getSellerId().equals(getCurrentSellerId())) {
                myShopGoodsTagView.setVisibility(View.VISIBLE);
            } else {
                myShopGoodsTagView.setVisibility(View.GONE);
            }
            // The exposure event is sent on every bind that shows the entry, so scrolling the row
            // back into view sends it again. Appending "" turns a null value into the text "null"
            // in the event.
            if (bean.isShowTogetherBuy()) {
                HashMap<String, String> params = new HashMap<String, String>(2);
                params.put("itemId", bean.getItemId() + "");
                params.put("url", bean.getTogetherBuyRedirectUrl() + "");
                WDUT.commitClickEvent("tip_bothbuy_up", params);
                mTogetherBuyView.setVisibility(View.VISIBLE);
            } else {
                mTogetherBuyView.setVisibility(View.GONE);
            }
        }

    }
}
