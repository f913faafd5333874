/*
 * Text view that, when built with an attribute set, reads a bold flag and horizontal and vertical
 * padding sizes from its styled attributes into private fields. It has no context-only
 * constructor, so code that creates it must pass an AttributeSet, which may be null.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.footprint.R;

public class FootprintPriceTextView extends AppCompatTextView {

    private boolean bold;
    /**
     * 11 stays in place when attrs is null; from XML, a missing attribute also gives 11, because
     * getDimensionPixelSize takes its default as raw pixels.
     */
    private int horizontalPadding = 11;
    private int verticalPadding = 11;

    public FootprintPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public FootprintPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // With null attrs, the field defaults are kept: bold false and both paddings 11.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.wdb_footprint_PriceTextView);
        bold = typedArray.getBoolean(R.styleable.wdb_footprint_PriceTextView_bold, false);
        horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.wdb_footprint_PriceTextView_horizontal_padding, 11);
        verticalPadding = typedArray.getDimensionPixelSize(R.styleable.wdb_footprint_PriceTextView_vertical_padding, 11);
        // The TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }


}
