/*
 * Price block with two inflated arrangements, a horizontal row and a vertical stack, each holding
 * a price text and a discount text; setPrices shows one arrangement and hides the other. Without a
 * VIP discount string it uses the row, filling the discount slot with the VIP price or clearing
 * that slot. With a VIP discount string, it measures how many lines the string takes at a 200 dp
 * width using the discount text's paint, and chooses the stack for more than one line and the row
 * otherwise. An empty price never overwrites the existing price text.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.footprint.R;

public class FootprintPriceView extends FrameLayout {

    private LinearLayout horizontalLayout;
    private LinearLayout verticalLayout;

    private TextView discountText;
    private TextView priceText;
    private TextView verticalDiscountText;
    private TextView verticalPriceText;

    public FootprintPriceView(Context context) {
        super(context);
        initViews(context);
    }

    public FootprintPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FootprintPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wdb_footprint_layout_price, this, true);
        horizontalLayout = (LinearLayout) findViewById(R.id.llayout_horizontal_price);
        verticalLayout = (LinearLayout) findViewById(R.id.llayout_vertical_price);
        discountText = (TextView) findViewById(R.id.txt_foot_print_goods_discount);
        priceText = (TextView) findViewById(R.id.txt_foot_print_goods_price);

        verticalDiscountText = (TextView) findViewById(R.id.txt_foot_print_goods_discount_vertical);
        verticalPriceText = (TextView) findViewById(R.id.txt_foot_print_goods_price_vertical);
    }

    /**
     * priceVip is used only when discountPriceVip is empty, and then it fills the row's discount
     * slot; discountPriceVip is the only argument that may carry styled text.
     */
    public void setPrices(String price, String priceVip, CharSequence discountPriceVip) {
        if (TextUtils.isEmpty(discountPriceVip)) {
            if (TextUtils.isEmpty(priceVip)) {
                this.horizontalLayout.setVisibility(VISIBLE);
                this.verticalLayout.setVisibility(GONE);
                // No discount here, so an earlier one is cleared. An empty price leaves the
                // previous text in place, so reused views can keep an earlier price.
                this.discountText.setText("");
                if (!TextUtils.isEmpty(price)) {
                    this.priceText.setText(price);
                }
            } else {
                this.horizontalLayout.setVisibility(VISIBLE);
                this.verticalLayout.setVisibility(GONE);
                // Here the VIP price is written only together with a non-empty price; with an
                // empty price, both texts keep what they held.
                if (!TextUtils.isEmpty(price)) {
                    this.priceText.setText(price);
                    this.discountText.setText(priceVip);
                }
            }
        } else {
            // Example: if one line is 40 px high and the string wraps to 80 px, countLines returns
            // 2 and the vertical stack is used.
            int lineCount = countLines(discountPriceVip);
            // 行数大于 1，修改排版逻辑
            if (lineCount > 1) {
                this.verticalLayout.setVisibility(VISIBLE);
                this.horizontalLayout.setVisibility(GONE);
                this.verticalDiscountText.setVisibility(VISIBLE);
                this.verticalDiscountText.setText(discountPriceVip);
                if (!TextUtils.isEmpty(price)) {
                    this.verticalPriceText.setText(price);
                }
            } else {
                this.verticalLayout.setVisibility(GONE);
                this.horizontalLayout.setVisibility(VISIBLE);
                this.discountText.setVisibility(VISIBLE);
                this.discountText.setText(discountPriceVip);
                if (!TextUtils.isEmpty(price)) {
                    this.priceText.setText(price);
                }
            }
        }
    }

    /**
     * Divides the height of the content laid out 200 dp wide by the height of a one-character
     * layout, both built with the discount text's paint and no extra spacing. Integer division
     * truncates, so a height between one and two lines counts as 1. A one-line height of zero
     * returns 1 instead of dividing.
     */
    private int countLines(CharSequence content) {
        // 计算一行的高度
        TextPaint textPaint = discountText.getPaint();
        // The 200 dp width is fixed and does not depend on the view's measured width.
        StaticLayout staticLayout = new StaticLayout("0", textPaint, dpToPx(200), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
        int oneLineHeight = staticLayout.getHeight();

        // 计算多行时的高度
        StaticLayout textLayout = new StaticLayout(content, textPaint, dpToPx(200), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
        int textHeight = textLayout.getHeight();

        return oneLineHeight != 0 ? textHeight / oneLineHeight : 1;
    }

    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 2.625 gives
        // 3.125, which becomes 3, where plain truncation would give 2.
        return (int) (dp * density + 0.5f);
    }
}
