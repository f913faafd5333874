/*
 * Binds a day header row in the footprint list and lets the user select the whole day in edit
 * mode. bindItem sets the delete frame's visibility from the edit mode, then formats the date for
 * type 3 or shows it in bold for type 5. It then sets the checkbox from the adapter, with the
 * binding flag up. The checkbox itself does not take taps. A tap on the delete frame flips it and
 * passes the new state, the data index and timeBean to setTimeChecked. The checkbox listener only
 * logs user checks.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FootprintTimeViewHolder extends BaseFootprintViewHolder<FootPrintTimeBean> {

    private TextView timeView;
    private AppCompatCheckBox checkBox;
    private LinearLayout tipsLayout;
    private FrameLayout deleteLayout;
    /**
     * Set on each bind and passed to setTimeChecked when the delete frame is tapped.
     */
    private FootPrintTimeBean timeBean;
    /**
     * True only while bindItem sets the checkbox, so its listener skips logging.
     */
    private boolean binding;

    public FootprintTimeViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView, adapter);
        tipsLayout = (LinearLayout)itemView.findViewById(R.id.ll_tips);
        timeView = (TextView) itemView.findViewById(R.id.txt_foot_print_time);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        // Taps on the box itself do nothing; its state changes only through performClick below or
        // through bindItem.
        checkBox.setClickable(false);
        deleteLayout = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getAdapter() == null){
                    return;
                }
                int count = getAdapter().getHeaderCount();
                // Header rows are subtracted to get the data index; NO_POSITION or a header row
                // gives a negative index and is ignored.
                if (getAdapterPosition() - count < 0) {
                    return;
                }
                // performClick on a CompoundButton toggles it first, so isChecked on the next line
                // already reads the flipped state that the adapter receives.
                checkBox.performClick();
                getAdapter().setTimeChecked(getAdapterPosition() - count, checkBox.isChecked(),timeBean);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on user toggles through the delete frame; binding stops it during
                // bindItem, and unchecking is never logged.
                if(isChecked && !binding) {
                    WDUT.commitClickEvent("footprint_edit_day");
                }
            }
        });
    }

    @Override
    public void bindItem(FootPrintTimeBean timeBean, int position) {
        this.timeBean = timeBean;
        int editMode = getAdapter()!=null ? getAdapter().getEditMode() : 0;
        if(editMode == 0 ) {
            deleteLayout.setVisibility(View.GONE);
        }else{
            deleteLayout.setVisibility(View.VISIBLE);
        }
        Integer type = timeBean.getTargetType();
        if(type == 3){
            // The date must match yyyy.MM.dd; the month is printed without padding and the day
            // with two digits, so month 5 and day 7 give "5月07日".
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date date = format.parse(timeBean.getDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String day = String.format("%02d",calendar.get(Calendar.DAY_OF_MONTH));
                int year = calendar.get(Calendar.YEAR);
                calendar.setTime(new Date());
                int curYear = calendar.get(Calendar.YEAR);
                SpannableStringBuilder builder = new SpannableStringBuilder();

                // The year and "年" are added only when the date falls outside the current year.
                if(year != curYear){
                    builder.append(String.valueOf(year)).append("年");
                }
                builder.append(month).append("月").append(day).append("日");
                timeView.setText(builder);
            }catch (Exception e){
                // If parsing fails, the time view keeps whatever text it showed before.
                e.printStackTrace();
            }
        }else if(type == 5){
            // An empty date leaves the text as it was; other target types change the text for
            // neither case.
            if(!TextUtils.isEmpty(timeBean.getDate())){
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(timeBean.getDate());
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, timeBean.getDate().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                timeView.setText(builder);
            }
        }

        // Unlike the goods rows, setChecked here does not reach the adapter, because the listener
        // only logs, and not while binding.
        if(getAdapter() != null) {
            binding = true;
            checkBox.setChecked(getAdapter().isItemChecked(position));
            binding = false;
        }
    }
}
