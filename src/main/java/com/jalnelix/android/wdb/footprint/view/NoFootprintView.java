/*
 * Empty-state panel inflated from a layout. It places the shared empty-state image in its image
 * view and wires a button that opens a fixed in-app route and records a click event.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDErrorIcon;
import com.jalnelix.android.wdb.footprint.R;

public class NoFootprintView extends RelativeLayout {

    private Button goButton;

    public NoFootprintView(Context context) {
        super(context);
        initView();
    }

    public NoFootprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoFootprintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_footprint_layout_no_foot_print, this);
        goButton = (Button) findViewById(R.id.btn_foot_print_go);
        ImageView emptyImage = (ImageView) findViewById(R.id.iv_view_empty);
        // The drawable is loaded through the application context's resources rather than this
        // view's context.
        Drawable empty = AppUtil.getAppContext().getResources().getDrawable(WDErrorIcon.empty);
        emptyImage.setImageDrawable(empty);
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts from this view's context, and the click is tracked after the
                // navigation call returns.
                Nav.from(getContext()).toUri("weidianbuyer://wdb/follow?groupId=1");
                //点击去热商页
                WDUT.trackClickEvent("toHotpage");
            }
        });
    }


}
