/*
 * Compound view, inflated from a layout, with a calendar icon, a text button and a selected-date
 * chip that has a delete icon. It routes their clicks to a CalendarListener. The icon and the chip
 * take turns: showIcon shows the icon and hides the chip, while setSelect fills the chip with a
 * date and hides the icon. A tap on the text asks the listener for a date and, from the answer,
 * chooses which of the two to show. With no listener set, a tap changes nothing, and only the
 * delete tap is still tracked.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;

public class CalendarButton extends LinearLayout implements View.OnClickListener {

    ImageView iconView;
    ImageView deleteIcon;
    TextView calendarText;
    TextView selectText;
    View selectLayout;

    CalendarListener calendarListener;
    /**
     * Set to true on any icon tap that has a listener; nothing in this class resets or reads it.
     */
    boolean iconClicked = false;

    public CalendarButton(Context context) {
        super(context);
        initView(context);
    }

    public CalendarButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public CalendarButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.wdb_footprint_calendar_btn, this);
        iconView = (ImageView) findViewById(R.id.iv_calendar_icon);
        calendarText = (TextView) findViewById(R.id.tv_calendar_btn);
        selectLayout = findViewById(R.id.ll_calendar_select);
        selectText = (TextView) findViewById(R.id.tv_calendar_select);
        deleteIcon = (ImageView) findViewById(R.id.iv_calendar_select_delete);

        iconView.setOnClickListener(this);
        calendarText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // Starts in icon mode with the chip hidden.
        showIcon();
    }

    public void showIcon() {
        iconView.setVisibility(VISIBLE);
        selectLayout.setVisibility(GONE);
    }
    /**
     * Hides only the icon and leaves the chip's visibility as it was, so after showIcon both can
     * end up hidden.
     */
    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public void setSelect(String select) {
        selectText.setText(select);
        selectLayout.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_calendar_icon) {
            if (calendarListener != null) {
                iconClicked = true;
                calendarListener.onIconClick();
                // Tracked only when a listener exists, unlike the delete event below.
                WDUT.trackClickEvent("calendar");
            }

        } else if (id == R.id.tv_calendar_btn) {
            if (calendarListener != null) {
                String date = calendarListener.getDate();
                // A null or empty value from getDate returns to icon mode and calls onEmptyDate.
                // Any other string is shown in the chip exactly as given and passed to
                // onDateSelected.
                if (TextUtils.isEmpty(date)) {
                    showIcon();
                    calendarListener.onEmptyDate();
                } else {
                    setSelect(date);
                    calendarListener.onDateSelected(date);
                }
            }
        } else if (id == R.id.iv_calendar_select_delete) {
            if (calendarListener != null) {
                showIcon();
                calendarListener.onDeleteClick();
            }
            // Recorded even when no listener is set.
            WDUT.trackClickEvent("calendar_delete");
        }
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * getDate is the only callback that returns a value, and it is queried again on every tap of
     * the text.
     */
    public interface CalendarListener {
        void onIconClick();

        void onDeleteClick();

        void onEmptyDate();

        void onDateSelected(String date);
        String getDate();
    }
}
