/*
 * Layout container with no state or behaviour of its own; it inflates a fixed layout into itself.
 * It has only the XML-style constructors, so code that creates it must pass an AttributeSet, which
 * may be null.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnelix.android.wdb.footprint.R;

public class TopView extends RelativeLayout {


    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }



    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_footprint_top_shape,this);
    }

}
