/*
 * Fills a "guess you like" recommendation card from a GLikeBean, and on a tap logs a tracking
 * event and opens the goods detail page. bindData chooses one of two price layouts. A point-price
 * item shows a final price, a point count and an optional deduction caption; any other item shows
 * a price and, when it differs, a struck-through original price. Because holders are reused, the
 * plain branch clears the point views and the point branch hides the original-price view. Prices
 * arrive as strings in cents and are divided by 100 before formatting.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintGLikeGoodsBean;
import com.jalnelix.android.wdb.footprint.view.FootprintPriceTextView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 猜你喜欢
 */

public class FootprintGLikeVH extends BaseViewHolder {
    private LinearLayout recommendItemView;
    private WdImageView recommendItemImg;
    private TextView recommendItemSales;
    private TextView recommendItemDes;
    private TextView recommendPriceOriTxt;
    private TextView originPriceTv;
    private FootprintPriceTextView recommendPriceFinalTxt;
    private View recommendAdView;
    private TextView pointStrTv;

    public FootprintGLikeVH(View itemView) {
        super(itemView);
        recommendItemView = (LinearLayout) itemView.findViewById(R.id.recommend_item);
        recommendItemImg = (WdImageView) itemView.findViewById(R.id.item_img);
        recommendItemSales = (TextView) itemView.findViewById(R.id.item_sales_txt);
        recommendItemDes = (TextView) itemView.findViewById(R.id.item_des_txt);
        recommendPriceFinalTxt = (FootprintPriceTextView) itemView.findViewById(R.id.price_final);
        recommendPriceOriTxt = (TextView) itemView.findViewById(R.id.original_prize);
        recommendAdView = itemView.findViewById(R.id.ad_tag);
        originPriceTv = (TextView) itemView.findViewById(R.id.tv_origin_price);
        pointStrTv = (TextView) itemView.findViewById(R.id.tv_point_str);
    }


    public void bindData(final FootprintGLikeGoodsBean.GLikeBean recommendItem) {

        recommendItemImg.showImgWithUri(recommendItem.getImg());
        // Sales are hidden when the sold string is empty or "0", and capped above 99999. For
        // example, "42" shows "销量42" and "123456" shows "销量99999+". A non-numeric string makes
        // Integer.parseInt throw.
        if (TextUtils.isEmpty(recommendItem.getSold())) {
            recommendItemSales.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(recommendItem.getSold()) != 0) {
                String itemSales = String.format("销量%s", Integer.parseInt(recommendItem.getSold()) > 99999 ? "99999+" : recommendItem
                        .getSold());
                recommendItemSales.setVisibility(View.VISIBLE);
                recommendItemSales.setText(itemSales);
            } else {
                recommendItemSales.setVisibility(View.GONE);
            }
        }

        recommendItemDes.setText(recommendItem.getItemName());
        // An isPointPrice of 1 selects the point layout. For example, itemPointPrice "1990"
        // becomes 19.9 before PriceUtil formats it, and itemPoint is passed alongside.
        if (recommendItem.isPointPrice == 1) {
            recommendPriceFinalTxt.showPriceText(PriceUtil.getPriceString(Double.valueOf(recommendItem.itemPointPrice) / 100),
                    recommendItem.itemPoint);
            recommendPriceOriTxt.setVisibility(View.GONE);
            originPriceTv.setText("￥" + PriceUtil.getPriceString(Double.valueOf(recommendItem.itemPointOriginalPrice) / 100));
            //文字提示如果不为空，就显示
            if (TextUtils.isEmpty(recommendItem.pointDeductTitle)) {
                pointStrTv.setVisibility(View.GONE);
            } else {
                //判断文字提示与积分的情况，如果超了，就缩小积分的宽度
                if (recommendItem.pointDeductTitle.length() >= 10 && !TextUtils.isEmpty(recommendItem.itemPointOriginalPrice) &&
                        recommendItem.itemPointOriginalPrice.length() > 3) {
                    originPriceTv.setMaxWidth((int) (38 * Resources.getSystem().getDisplayMetrics().density));
                } else {
                    //宽度可以大点
                    originPriceTv.setMaxWidth(200);
                }
                pointStrTv.setVisibility(View.VISIBLE);
                pointStrTv.setText(recommendItem.pointDeductTitle);
            }

        } else {
            // The point views are cleared here because this holder may have shown a point item
            // before.
            pointStrTv.setVisibility(View.GONE);//不是积分商品就清空文字提示和积分数额
            pointStrTv.setText("");
            originPriceTv.setText("");
            originPriceTv.setMaxWidth(200);//设置原价大小
            recommendPriceFinalTxt.showPriceText(PriceUtil.getPriceString(Double.valueOf(recommendItem.getPrice()) / 100));
            // The original price is shown only when it is present and its text differs from the
            // price. The comparison is on the strings, so "100" and "100.0" count as different.
            if (!TextUtils.isEmpty(recommendItem.getOriginalPrice())
                    && !TextUtils.equals(recommendItem.getPrice(), recommendItem.getOriginalPrice())) {
                recommendPriceOriTxt.setText("￥" + PriceUtil.getPriceString(Double.valueOf(recommendItem.getOriginalPrice()) / 100));
                recommendPriceOriTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                recommendPriceOriTxt.setVisibility(View.VISIBLE);
            } else {
                recommendPriceOriTxt.setVisibility(View.GONE);
            }
        }


        // A new listener is set on every bind and captures this item. The event carries shopId,
        // itemId, adsk and spoor, while the route gets product_id, adsk and spoor.
        recommendItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendItem != null) {
                    NullMap<String, String> paramsForRecItem = new NullMap<>();
                    paramsForRecItem.put("shopId", recommendItem.shopId);
                    paramsForRecItem.put("itemId", recommendItem.itemId);
                    paramsForRecItem.put("adsk", recommendItem.adsk);
                    paramsForRecItem.put("spoor", recommendItem.spoor);
                    WDUT.commitClickEvent("recitem_item", paramsForRecItem);
                    NullMap<String, String> map = new NullMap<>();
                    map.put("product_id", recommendItem.itemId);
                    map.put("adsk", recommendItem.adsk);
                    map.put("spoor", recommendItem.spoor);
                    WDBRoute.goodsDetail(v.getContext(), map);
                }
            }
        });

        if (recommendItem.adIcon) {
            recommendAdView.setVisibility(View.VISIBLE);
        } else {
            recommendAdView.setVisibility(View.GONE);
        }
        // The one-line limit is applied on every bind, so the description never wraps whatever
        // layout the view was inflated from.
        recommendItemDes.setMaxLines(1);
    }


}
