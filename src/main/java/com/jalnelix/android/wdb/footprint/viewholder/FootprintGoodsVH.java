/*
 * Binds one footprint goods record to a swipeable list row and routes the row's taps. The
 * constructor looks up each child view once and wires every listener, and those listeners read the
 * bean field. bindData replaces that field each time the row is reused, so a tap acts on the most
 * recently bound record. The notify listener held by the base class supplies the adapter state and
 * the check state for each position, and it is told about check changes and single deletions.
 * Lookups of similar items go through a separately set FindSimListener. bindData builds the price
 * strings from amounts passed through NumberParser.parseDivision with a divisor of 100.0.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.adapter.FootprintGoodsAdapter;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsResponse;
import com.jalnelix.android.wdb.footprint.view.FootprintPriceView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FootprintGoodsVH extends BaseFootprintVH<FootprintGoodsResponse.GoodsResultBean> {
    private TextView txtTitle;
    private FootprintPriceView priceView;
    private WdImageView imgTop;
    private Button btnFind;
    private AppCompatCheckBox checkBox;
    private FrameLayout layoutDelete;
    private LinearLayout layoutItemView;
    private SwipeLayout swipeLayout;
    private Button btnDelete;
    private ImageView imgSoldOut;
    private RelativeLayout layoutContent;
    private View myShopGoodsTagView;
    private View mTogetherBuyView;

    /**
     * Record from the latest bindData call. It is null until the first bind, which is why most
     * click handlers test it before use.
     */
    private FootprintGoodsResponse.GoodsResultBean bean;


    /**
     * Stays null until setFindSimListener is called, and while it is null the find button does
     * nothing.
     */
    private FootprintGoodsAdapter.FindSimListener mFindSimListener;

    public FootprintGoodsVH(View itemView, IFootprintNotifyListener listener) {
        super(itemView, listener);

        txtTitle = (TextView) itemView.findViewById(R.id.txt_foot_print_goods_title);
        layoutDelete = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_delete);
        imgTop = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_goods_img);
        priceView = (FootprintPriceView) itemView.findViewById(R.id.footprint_priceview);
        btnFind = (Button) itemView.findViewById(R.id.btn_foot_print_similar);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        layoutItemView = (LinearLayout) itemView.findViewById(R.id.llayout_itemview);
        /** 操作滑动 **/
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        // Registers bottom_wrapper as the panel revealed by a drag from the right edge. With the
        // LayDown mode set above, the panel stays in place while the content slides over it, and a
        // tap on the open row closes it.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));
        btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        imgSoldOut = (ImageView) itemView.findViewById(R.id.img_foot_print_sold_out);
        layoutContent = (RelativeLayout) itemView.findViewById(R.id.rrlayout_goods_content);
        myShopGoodsTagView = itemView.findViewById(R.id.img_foot_print_my_goods_tag);

        mTogetherBuyView = itemView.findViewById(R.id.layout_buyer_together);

        mTogetherBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a record with status 1 and a non-empty redirect URL opens the together-buy
                // page. Status 1 is the same value for which bindData checks stock when choosing
                // the badge.
                if (bean != null && bean.getStatus() == 1 && !TextUtils.isEmpty(bean.getTogetherBuyRedirectUrl())) {
                    // Appends a wchannel parameter to the redirect URL. The resulting URL is both
                    // opened and reported in the click event, so the two always match.
                    Uri uri = Uri.parse(bean.getTogetherBuyRedirectUrl()).buildUpon()
                            .appendQueryParameter("wchannel", "wdfootprintItem")
                            .build();
                    HybridClient.toStaticH5(v.getContext(), uri.toString());
                    HashMap<String, String> props = new HashMap<>(2);
                    props.put("itemId", bean.getItemId());
                    props.put("url", uri.toString());
                    props.put("shopId", bean.getSellerId());
                    WDUT.commitClickEvent("tip_bothbuy_click", props);
                }
            }
        });

        /**
         * 查找点击事件
         */
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a listener and a bound record before the click is reported.
                if (mFindSimListener != null && bean != null) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", String.valueOf(bean.getItemId()));
                    // isSale is sent as the constant 0 here and in both detail-click handlers.
                    properties.put("isSale", String.valueOf(0));
                    WDUT.commitClickEvent("footprint_item_similar", properties);
                    mFindSimListener.find(bean.getItemId());
                }
            }
        });

        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires the checked-change listener below, which reports the
                // change. A tap on the delete area and a tap on the box itself therefore take the
                // same path.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips reporting while the row has no adapter position, for example after it was
                // removed. bindData's setChecked also reaches this listener when the restored
                // state differs from the reused row's state, so the adapter is then told a value
                // it already holds.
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
            public void onClick(View view) {
                // Hands the bound item id and the current position to the notify listener. The
                // check state plays no part in a single delete.
                if (getAdapterPosition() != RecyclerView.NO_POSITION && getNotifyListener() != null) {
                    getNotifyListener().deleteOneRecord(bean.getItemId(), getAdapterPosition());
                }
            }

        });

        /** 添加商品图片跳转事件 **/
        imgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the adapter reports TYPE_FINISH, a tap toggles the selection checkbox
                // instead of navigating. Without a notify listener the test is false and the tap
                // falls through to the branches below.
                if (getNotifyListener() != null ? getNotifyListener().getAdapterState() == TYPE_FINISH : false) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else if (bean != null && bean.getStatus() == 3) {
                    ToastManager.appDefaultToast(view.getContext(), "商品被删除啦，看看其它宝贝吧");
                } else {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", String.valueOf(bean.getItemId()));
                    properties.put("isSale", String.valueOf(0));
                    WDUT.commitClickEvent("footprint_item", properties);

                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", bean.getItemId());
                    // The detail route receives the item id under the key product_id and starts
                    // from the activity that getActivityFromView resolves for the tapped view.
                    WDBRoute.goodsDetail(getActivityFromView(view), params);
                }
            }
        });

        // A non-clickable view does not consume the tap, which leaves it to a clickable parent.
        layoutContent.setClickable(false);

        /** 添加商品详情跳转事件 **/
        layoutItemView.setClickable(true);
        // Uses the same three branches as the image tap: toggle in TYPE_FINISH, toast for status
        // 3, and otherwise log the click and open goods detail.
        layoutItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNotifyListener() != null ? getNotifyListener().getAdapterState() == TYPE_FINISH : false) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else if (bean != null && bean.getStatus() == 3) {
                    ToastManager.appDefaultToast(v.getContext(), "商品被删除啦，看看其它宝贝吧");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", bean.getItemId());

                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", String.valueOf(bean.getItemId()));
                    properties.put("isSale", String.valueOf(0));
                    WDUT.commitClickEvent("footprint_item", properties);

                    WDBRoute.goodsDetail(getActivityFromView(v), params);
                }
            }
        });
    }

    /**
     * Can be set at any time after construction. The find button checks for null on every tap.
     */
    public void setFindSimListener(FootprintGoodsAdapter.FindSimListener findSimListener) {
        this.mFindSimListener = findSimListener;
    }

    @Override
    public void bindData(FootprintGoodsResponse.GoodsResultBean bean, int position) {
        this.bean = bean;

        if (bean != null) {
            txtTitle.setText(bean.getTitle());
            imgTop.load(bean.getImageUrl());

            /** 是否是管理状态 **/
            int state = getNotifyListener() != null ? getNotifyListener().getAdapterState() : TYPE_MANAGE;
            if (state == TYPE_MANAGE) {
                layoutDelete.setVisibility(View.GONE);
            } else {
                layoutDelete.setVisibility(View.VISIBLE);
            }

            /** 处理金额 **/
            String price = "";
            String priceMsg = "";
            // Points take priority over a promotion. A positive point count shows cash plus
            // points, a started promotion shows its minimum price, and otherwise only the current
            // price is shown. For example, if parseDivision returns 19.90 and the point count is
            // 50, price becomes ￥19.90+50积分.
            if (bean.getPoint() > 0) {
                String pointPrice = NumberParser.parseDivision(bean.getPointPrice(), 100.0);
                String msg = "￥%s+%d积分";
                price = String.format(Locale.CHINA, msg, pointPrice, bean.getPoint());
                SpannableString span = new SpannableString(price);
                // The span starts after the ￥ sign and stops before the last two characters, the
                // 积分 suffix. In ￥19.90+50积分 it covers 19.90+50.
                span.setSpan(new RelativeSizeSpan(1.2f), 1, price.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                price = span.toString();
                // In each branch priceMsg holds the comparison price, which setCommonPrice takes
                // as its first argument.
                priceMsg = "￥" + NumberParser.parseDivision(bean.getPointOriginPrice(), 100.0);
            } else if (bean.isPromotionIsStart()) {
                String promotionPrice = NumberParser.parseDivision(bean.getMinPromotionPrice(), 100.0);
                String msg = "￥%s";
                price = String.format(Locale.CHINA, msg, promotionPrice);
                priceMsg = "￥" + NumberParser.parseDivision(bean.getMinPromotionOriginPrice(), 100.0);
            } else {
                // Only priceMsg is set here, so setCommonPrice receives an empty string as the
                // main price.
                priceMsg = "￥" + NumberParser.parseDivision(bean.getCurrentPrice(), 100.0);
            }
            priceView.setCommonPrice(priceMsg, price);

            if (getNotifyListener() != null) {
                // Restores the selection for this position from the listener, because the checkbox
                // view is reused across rows.
                checkBox.setChecked(getNotifyListener().getCheckState(position));
            }

            /** 是否显示售罄等 **/
            if (bean.getStatus() == 3) {
                imgSoldOut.setVisibility(View.VISIBLE);
                imgSoldOut.setImageResource(R.drawable.wdb_footprint_group_state_delete);
            } else if (bean.getStatus() == 2) {
                imgSoldOut.setVisibility(View.VISIBLE);
                imgSoldOut.setImageResource(R.drawable.wdb_footprint_group_state_sold_out);
            } else if (bean.getStatus() == 1) {
                if (bean.getItemStock() == 0) {
                    imgSoldOut.setVisibility(View.VISIBLE);
                    imgSoldOut.setImageResource(R.drawable.wdb_footprint_group_state_sold);
                } else {
                    imgSoldOut.setVisibility(View.GONE);
                }
            }

            // Tags items whose seller id equals getCurrentSellerId(). Both ids must be non-empty,
            // so two empty ids never count as a match.
            if (!TextUtils.isEmpty(bean.getSellerId()) && !TextUtils.isEmpty(getCurrentSellerId()) && bean.getSellerId().equals(getCurrentSellerId())) {
                myShopGoodsTagView.setVisibility(View.VISIBLE);
            } else {
                myShopGoodsTagView.setVisibility(View.GONE);
            }

            // Commits an exposure event on every bind of a row that shows the entry, so scrolling
            // back to the row reports it again. Appending "" turns a null id or URL into the text
            // "null".
            if (bean.isShowTogetherBuy()) {
                HashMap<String, String> props = new HashMap<>(2);
                props.put("itemId", bean.getItemId() + "");
                props.put("url", bean.getTogetherBuyRedirectUrl() + "");
                WDUT.commitClickEvent("tip_bothbuy_up", props);
                mTogetherBuyView.setVisibility(View.VISIBLE);
            } else {
                mTogetherBuyView.setVisibility(View.GONE);
            }
        }
    }
}
