/*
 * Binds a date header row in the footprint list and, in edit mode, lets the user check the whole
 * day. The check box cannot be tapped directly. A tap on the surrounding delete area clicks it
 * from code, then reports the new state to setTimeChecked with the header-adjusted index. bindItem
 * shows or hides that area by edit mode, formats the title by target type, and restores the
 * checked state from the adapter.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootPrintCard;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FootprintTimeHolder extends BaseFootprintViewHolder<FootPrintTimeBean> {

    private TextView timeText;

    private FrameLayout deleteLayout;
    private AppCompatCheckBox checkBox;

    private FootPrintTimeBean timeBean;
    /**
     * True only while bindItem restores the box, which keeps that restore out of click tracking.
     */
    private boolean binding;

    public FootprintTimeHolder(View itemView, FootprintSelectionListener listener) {
        super(itemView, listener);
        timeText = (TextView) itemView.findViewById(R.id.txt_foot_print_time);

        checkBox = itemView.findViewById(R.id.checkbox_foot_print_checked);
        // performClick still toggles a box that is not clickable, so the delete area becomes the
        // only way to change it.
        checkBox.setClickable(false);
        deleteLayout = itemView.findViewById(R.id.flayout_foot_print_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() == null) {
                    return;
                }
                int headerCount = getAdapter().getHeaderCount();
                int index = getAdapterPosition() - headerCount;
                // Below 0 the row sits in the header area or has no position yet, so nothing
                // toggles.
                if (index < 0) {
                    return;
                }
                // Toggling first means isChecked already holds the new state when it is read; an
                // unchecked box becomes checked, and true is reported.
                checkBox.performClick();
                getAdapter().setTimeChecked(getAdapterPosition() - headerCount, checkBox.isChecked(), timeBean);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking is tracked, not unchecking, nor bind restoring a checked state.
                if (isChecked && !binding) {
                    WDUT.commitClickEvent("footprint_edit_day");
                }
            }
        });
    }

    @Override
    public void bindItem(FootPrintTimeBean footPrintTimeBean, int position) {
        timeBean = footPrintTimeBean;
        // 0 is the normal (non-edit) mode
        int editMode = 0;
        if (getAdapter() != null) {
            editMode = getAdapter().getEditMode();
        }
        if (editMode == 0) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        // The date is parsed as yyyy.MM.dd. Calendar months start at 0, so month index 2 shows as
        // 3 with no leading zero, while the day gets two digits. The year appears only when it
        // differs from the current year. A date that fails to parse leaves the old text in place.
        if (footPrintTimeBean.getTargetType() == FootPrintCard.ITEM_TITLE) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(simpleDateFormat.parse(footPrintTimeBean.getDate()));
                String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String day = String.format("%02d", calendar.get(Calendar.DATE));
                int year = calendar.get(Calendar.YEAR);
                calendar.setTime(new Date());
                int curYear = calendar.get(Calendar.YEAR);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (year != curYear) {
                    builder.append(String.valueOf(year)).append("年");
                }
                builder.append(month).append("月").append(day).append("日");
                timeText.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (footPrintTimeBean.getTargetType() == FootPrintCard.ITEM_TITLE_DISCOUNT){
            // A discount title shows the date text unchanged, bold over its full length. Empty
            // text leaves the previous text on the row.
            if (!TextUtils.isEmpty(footPrintTimeBean.getDate())){
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(footPrintTimeBean.getDate());
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, footPrintTimeBean.getDate().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    timeText.setText(builder);
            }
        }
        if (getAdapter() != null) {
            binding = true;
            checkBox.setChecked(getAdapter().isItemChecked(position));
            binding = false;
        }
    }
}
