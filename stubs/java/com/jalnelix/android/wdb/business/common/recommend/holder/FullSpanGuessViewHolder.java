package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the maker's recommended-goods row, built in code: picture, name and "¥" price
 * across the whole row; a tap opens the goods detail route (product_id, adsk, spoor).
 */
public class FullSpanGuessViewHolder extends BaseViewHolder {
    protected final WdImageView imageView;
    protected final TextView nameView;
    protected final TextView priceView;
    protected RecommendItemModel item;

    public FullSpanGuessViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(new LinearLayout(parent.getContext()));
        Context context = parent.getContext();
        int pad = AppUtil.DensityUtil.dip2px(context, 12);
        int size = AppUtil.DensityUtil.dip2px(context, 90);
        LinearLayout row = (LinearLayout) itemView;
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(pad, pad / 2, pad, pad / 2);
        imageView = new WdImageView(context);
        row.addView(imageView, new LinearLayout.LayoutParams(size, size));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, 0, 0);
        column.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(column, new LinearLayout.LayoutParams(0, size, 1f));
        nameView = new TextView(context);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Color.BLACK);
        column.addView(nameView);
        priceView = new TextView(context);
        priceView.setTextColor(Color.RED);
        column.addView(priceView);
        row.setOnClickListener(v -> {
            if (item != null) {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", item.itemId);
                params.put("adsk", item.adsk);
                params.put("spoor", item.spoor);
                WDBRoute.goodsDetail(v.getContext(), params);
            }
        });
    }

    public void bindGuessItem(RecommendItemModel model, int position) {
        item = model;
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        }
        imageView.load(model.imgUrl);
        nameView.setText(model.itemName);
        priceView.setText(TextUtils.isEmpty(model.price) ? "" : "¥" + model.price);
    }
}
