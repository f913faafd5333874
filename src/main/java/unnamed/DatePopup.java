/*
 * Popup holding a single-selection calendar limited to a window around today, with a month title
 * and left and right arrows that page through months. A picked date is reported to popupListener
 * as a yyyy-MM-dd string. The same pattern is used to select a date from a string and to read the
 * current selection back. The view fields are assigned only in bindView, so clearSelection,
 * selectDate and getSelectedDateText need that to have run first; the no-argument constructor
 * skips init.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePopup extends BasePopup<DatePopup> {

    TextView titleView;
    ImageView leftArrow;
    ImageView rightArrow;
    CalendarPickerView calendarView;

    public static DatePopup create(Context context) {
        return new DatePopup(context);
    }

    public DatePopup() {
    }

    public DatePopup(Context context) {
        init(context);
    }

    @Override
    protected void configureView() {
        setContentLayout(R.layout.wdb_footprint_pop_date);
        // Full screen width, not focusable and not dismissed by outside touches.
        setWidth(AppUtil.getScreenWidth(getContext()));
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @Override
    protected void bindView(View view, DatePopup popup) {
        titleView = (TextView) view.findViewById(R.id.wdb_footprint_title);
        leftArrow = (ImageView) view.findViewById(R.id.wdb_footprint_left);
        rightArrow = (ImageView) view.findViewById(R.id.wdb_footprint_right);
        calendarView = (CalendarPickerView) view.findViewById(R.id.wdb_footprint_calendar_view);

        // 可选范围：最近30天（含明天）
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 1);
        Calendar minDate = Calendar.getInstance();
        // The lower bound is 29 days before now and the upper bound one day after now, both
        // keeping the current time of day.
        minDate.add(Calendar.DATE, -29);
        calendarView.init(minDate.getTime(), maxDate.getTime(), new SimpleDateFormat("yyyy年MM月", Locale.getDefault())).withSelectionMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date, CalendarPickerView.DateSelectInfo dateSelectInfo) {
                // Uses the default locale, the same pattern that selectDate parses, so strings
                // round-trip between the two.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(date);
                popupListener.onDateSelected(dateStr, dateSelectInfo);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        // The calendar opens on the current month, so the title is read from getCurrentDate after
        // this scroll.
        calendarView.scrollToDate(new Date());

        final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        titleView.setText(titleFormat.format(calendarView.getCurrentDate()));

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow's selected state follows the result of showNextMonth. Any
                // forward move re-selects the left arrow, and the title is refreshed after paging.
                rightArrow.setSelected(calendarView.showNextMonth());
                leftArrow.setSelected(true);
                titleView.setText(titleFormat.format(calendarView.getCurrentDate()));
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftArrow.setSelected(calendarView.showPreviousMonth());
                rightArrow.setSelected(true);
                titleView.setText(titleFormat.format(calendarView.getCurrentDate()));
            }
        });
        // Initial arrow states, before any paging.
        leftArrow.setSelected(true);
        rightArrow.setSelected(false);
    }

    public void clearSelection() {
        calendarView.clearSelectedDates();
    }

    public void selectDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing or selection throws, the exception is dropped and the call returns
            // normally.
            Date date = sdf.parse(dateStr);
            calendarView.selectDate(date);
        } catch (Exception e) {
        }
    }

    public String getSelectedDateText() {
        Date selectedDate = calendarView.getSelectedDate();
        if (selectedDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(selectedDate);
        } else {
            // Empty string, not null, when nothing is selected.
            return "";
        }
    }
}
