/*
 * Binds a date header row of the footprint list and lets the user select a whole day's group while
 * editing. The checkbox is made non-clickable, so it changes only when the delete-area handler
 * toggles it. That handler then reports the new state, the position and the bound bean to
 * notifyGroupSelectChanged. bindData picks the header text from the bean's target type and
 * restores the check state from the notify listener.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FootprintSectionVH extends BaseFootprintVH<FootPrintTimeBean> {
    private TextView txtTime;
    private FrameLayout flayoutDelete;
    private AppCompatCheckBox checkBox;

    private FootPrintTimeBean bean;

    public FootprintSectionVH(View itemView, IFootprintNotifyListener listener) {
        super(itemView, listener);
        this.txtTime = (TextView) itemView.findViewById(R.id.txt_foot_print_time);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        // Direct taps on the box are disabled. performClick below still toggles it, because
        // CompoundButton toggles inside performClick.
        checkBox.setClickable(false);
        flayoutDelete = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_delete);
        flayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
                if (getNotifyListener() != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Reads isChecked after performClick, so the listener receives the toggled
                    // value.
                    getNotifyListener().notifyGroupSelectChanged(getAdapterPosition(), checkBox.isChecked(), bean);
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only logs the event. Group selection is reported by the delete-area handler, so
                // a setChecked from bindData is never reported back.
                if (isChecked) {
                    WDUT.commitClickEvent("footprint_edit_day");
                }
            }
        });
    }

    @Override
    public void bindData(FootPrintTimeBean bean, int position) {
        this.bean = bean;

        int state = getNotifyListener() != null ? getNotifyListener().getAdapterState() : TYPE_MANAGE;

        if (state == TYPE_MANAGE) {
            flayoutDelete.setVisibility(View.GONE);
        } else {
            flayoutDelete.setVisibility(View.VISIBLE);
        }

        // Target type 3 rewrites a yyyy.MM.dd date as month/day日, with an unpadded month, a
        // two-digit day, and the month bold and 1.36 times larger. A date with month 3 and day 5
        // gives 3/05日.
        if (bean.getTargetType() == 3) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(bean.getDate()));
                String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));

                SpannableStringBuilder spb = new SpannableStringBuilder();
                spb.append(month).append("/").append(day).append("日");
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                RelativeSizeSpan rss = new RelativeSizeSpan(1.36f);
                spb.setSpan(bss, 0, month.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spb.setSpan(rss, 0, month.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtTime.setText(spb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bean.getTargetType() == 5 && !TextUtils.isEmpty(bean.getDate())) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            spb.append(bean.getDate());
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            spb.setSpan(bss, 0, bean.getDate().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txtTime.setText(spb);
        }
        if (getNotifyListener() != null) {
            checkBox.setChecked(getNotifyListener().getCheckState(position));
        }
    }
}
