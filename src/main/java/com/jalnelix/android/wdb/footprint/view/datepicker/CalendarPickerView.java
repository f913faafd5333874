/*
 * A one-month picker for a single day. init fixes the selectable range and builds the list of
 * months. Every later change (navigation, selection, clearing, a tap) ends in showMonth, which
 * refills all 42 cells from months, currentIndex and selectedDate. Each cell keeps a
 * MonthCellDescriptor as its tag. A tap reads that tag back and, for a selectable day, selects it
 * and hands the listener a DateSelectInfo. Through that object the caller can later report that
 * the day had no footprints, which restores the earlier selection. init must run before any tap or
 * any method that shows a month, because monthFormat and the months list come from it.
 */
package com.jalnelix.android.wdb.footprint.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.footprint.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.CalendarCellInitializer;
import unnamed.DefaultCalendarCellInitializer;
import unnamed.MonthCellDescriptor;
import unnamed.OnDateClickListener;

/**
 * Shows one month at a time, from the month of init's first date to the month of the last
 * selectable day. The days from minDate up to (not including) the day of maxDate are selectable;
 * one of them at a time is selected. The grid has six weeks, starting on the locale's first day of
 * the week; days of the neighbouring months fill it and are never selectable.
 */
public class CalendarPickerView extends FrameLayout {

    public enum SelectionMode {
        SINGLE
    }

    private final TextView titleView;
    /**
     * The 42 day cells in reading order, six weeks of seven. showMonth fills them front to back
     * with consecutive days.
     */
    private final List<CalendarCellView> cells = new ArrayList<>();
    private final CalendarCellInitializer cellInitializer = new DefaultCalendarCellInitializer();

    /**
     * First day of each month shown, in order.
     */
    private final List<Calendar> months = new ArrayList<>();
    /**
     * Index into months of the month on screen. The navigation methods keep it within 0 to
     * months.size() - 1.
     */
    private int currentIndex;
    /**
     * Midnight of the first selectable day, and midnight of the day after the last one.
     */
    private Date minDate;
    private Date maxDate;
    private DateFormat monthFormat;
    private SelectionMode selectionMode;
    /**
     * Holds the exact Date that was passed in or taken from the tapped cell, without normalising
     * it. showMonth compares it by day, and DateSelectInfo compares it by reference.
     */
    private Date selectedDate;
    private OnDateSelectedListener dateListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wdb_footprint_calendar_month, this, true);
        titleView = (TextView) findViewById(R.id.title);
        ViewGroup grid = (ViewGroup) findViewById(R.id.calendar_grid);

        // The header reads this value once, and showMonth reads it from its own
        // Calendar.getInstance. The header and the grid therefore agree as long as the default
        // locale does not change.
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        // Indexed by Calendar.SUNDAY (1) .. Calendar.SATURDAY (7).
        String[] dayNames = DateFormatSymbols.getInstance().getShortWeekdays();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.wdb_footprint_calendar_week, grid, false);
        for (int i = 0; i < 7; i++) {
            TextView dayName = new TextView(context);
            dayName.setGravity(Gravity.CENTER);
            dayName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            dayName.setTextColor(getResources().getColor(R.color.wdb_footprint_gray02));
            // With Monday (2) as the first day, i = 0 gives index 2 (Monday) and i = 6 gives 7 % 7
            // + 1 = 1 (Sunday).
            dayName.setText(dayNames[(firstDayOfWeek - 1 + i) % 7 + 1]);
            header.addView(dayName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        grid.addView(header);

        // Six rows always suffice. A 31-day month whose first day falls in the last column fills 6
        // + 31 = 37 cells, which is six weeks.
        for (int week = 0; week < 6; week++) {
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.wdb_footprint_calendar_week, grid, false);
            for (int i = 0; i < 7; i++) {
                final CalendarCellView cell = new CalendarCellView(context);
                cell.setBackgroundResource(R.drawable.wdb_footprint_calendar_bg_selector);
                cellInitializer.decorate(cell);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date comes from the descriptor that showMonth last put on this cell.
                        dateClickListener.onCellClick(cell, ((MonthCellDescriptor) cell.getTag()).getDate());
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                cells.add(cell);
            }
            grid.addView(row);
        }
    }

    /**
     * Clears the selection and shows the first month. The month title is written with monthFormat.
     */
    public CalendarPickerView init(Date minDate, Date maxDate, DateFormat monthFormat) {
        // Both bounds are moved to midnight in the default time zone. A maxDate at 15:00 on day D
        // becomes 00:00 on D, which makes D - 1 the last selectable day.
        this.minDate = startOfDay(minDate).getTime();
        this.maxDate = startOfDay(maxDate).getTime();
        this.monthFormat = monthFormat;
        selectedDate = null;

        months.clear();
        Calendar month = startOfDay(this.minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The last month is the month of the day before maxDate. When maxDate falls on the 1st of
        // a month, that month is left out.
        Calendar lastMonth = startOfDay(this.maxDate);
        lastMonth.add(Calendar.DATE, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Both sides are first-of-month midnights, so the loop adds each month from minDate's
        // month through the last month exactly once.
        while (!month.after(lastMonth)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        // A new init always starts at the first month, even if a later month was on screen before.
        currentIndex = 0;
        showMonth();
        return this;
    }

    public CalendarPickerView withSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /**
     * Shows the month holding date; a date outside the months shown changes nothing.
     */
    public void scrollToDate(Date date) {
        // Only year and month are compared, so any day or time within a shown month matches.
        Calendar day = startOfDay(date);
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                currentIndex = i;
                showMonth();
                return;
            }
        }
    }

    /**
     * First day of the month shown.
     */
    public Date getCurrentDate() {
        // Calendar.getTime returns a new Date, so callers cannot move the stored first-of-month
        // calendar through it.
        return months.get(currentIndex).getTime();
    }

    /**
     * Moves one month forward unless the last month is shown. Returns whether a later month
     * remains.
     */
    public boolean showNextMonth() {
        // For example, with 3 months at index 1, one call moves to index 2 and returns false.
        // Further calls stay at index 2 and keep returning false.
        if (currentIndex < months.size() - 1) {
            currentIndex++;
            showMonth();
        }
        return currentIndex < months.size() - 1;
    }

    /**
     * Moves one month back unless the first month is shown. Returns whether an earlier month
     * remains.
     */
    public boolean showPreviousMonth() {
        if (currentIndex > 0) {
            currentIndex--;
            showMonth();
        }
        return currentIndex > 0;
    }

    /**
     * Selects a selectable date without telling the listener and without changing the month
     * shown. Any other date changes nothing.
     */
    public void selectDate(Date date) {
        // The check uses the raw date, so any time on a day from minDate through the day before
        // maxDate passes.
        if (isSelectable(date)) {
            selectedDate = date;
            showMonth();
        }
    }

    /**
     * The selected date, or null.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    public void clearSelectedDates() {
        selectedDate = null;
        // Redraws the grid so no cell keeps the selected state. The listener is not told.
        showMonth();
    }

    /**
     * A tap on a selectable day selects it and tells the listener; taps on other days do nothing.
     */
    private final OnDateClickListener dateClickListener = new OnDateClickListener() {
        @Override
        public void onCellClick(CalendarCellView cellView, Date date) {
            // This flag was computed by showMonth when the cell was last filled, so it follows the
            // current month and range.
            if (!((MonthCellDescriptor) cellView.getTag()).isSelectable()) {
                return;
            }
            // The previous selection goes into the DateSelectInfo, so onResult(true) can put it
            // back.
            Date previous = selectedDate;
            selectedDate = date;
            showMonth();
            if (dateListener != null) {
                dateListener.onDateSelected(date, new DateSelectInfo(date, previous));
            }
        }
    };

    private boolean isSelectable(Date date) {
        return !date.before(minDate) && date.before(maxDate);
    }

    /**
     * Fills the title and the 42 cells for the month at currentIndex.
     */
    private void showMonth() {
        Calendar month = months.get(currentIndex);
        titleView.setText(monthFormat.format(month.getTime()));

        // today is recomputed on every fill, so a grid redrawn after midnight moves the today
        // mark.
        Calendar today = startOfDay(new Date());
        Calendar selected = selectedDate == null ? null : startOfDay(selectedDate);
        Calendar day = (Calendar) month.clone();
        // This steps back to the first grid day. If a month starts on a Wednesday (4) and the week
        // starts on Sunday (1), (4 - 1 + 7) % 7 = 3, so three days of the previous month lead the
        // grid. With Monday (2) as the first day, the result is 2.
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (CalendarCellView cell : cells) {
            Date date = day.getTime();
            // Only the month field is compared. The neighbouring months that fill the grid never
            // share the shown month's number, so the year is not needed.
            boolean currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            // A cell counts as selected only inside the current month and when its midnight equals
            // selectedDate's midnight. Filler days can still carry the today mark.
            MonthCellDescriptor descriptor = new MonthCellDescriptor(date, currentMonth,
                    currentMonth && isSelectable(date), currentMonth && day.equals(selected),
                    day.equals(today), false, day.get(Calendar.DAY_OF_MONTH), RangeState.NONE);
            cell.setTag(descriptor);
            // These flags become drawable states on the cell, and setSelected uses the standard
            // View selected state. The background selector draws from all of them.
            cell.setSelectable(descriptor.isSelectable());
            cell.setCurrentMonth(descriptor.isCurrentMonth());
            cell.setToday(descriptor.isToday());
            cell.setSelected(descriptor.isSelected());
            cell.getDayOfMonthTextView().setText(String.valueOf(descriptor.getValue()));
            // Calendar.add rolls over month and year ends, so the 42 consecutive days need no
            // special case.
            day.add(Calendar.DATE, 1);
        }
    }

    /**
     * Returns a new Calendar in the default time zone and locale, set to 00:00:00.000 of date's
     * day. Callers may change it freely.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public interface OnDateSelectedListener {

        /**
         * A day was tapped and selected. dateSelectInfo takes the answer whether that day had
         * footprints.
         */
        void onDateSelected(Date date, DateSelectInfo dateSelectInfo);

        /**
         * The selection of date was undone because that day had no footprints.
         */
        void onDateUnselected(Date date);
    }

    public interface DateResultCallback {

        /**
         * true: the chosen day had no footprints.
         */
        void onResult(boolean noFootprints);
    }

    /**
     * Handed out with each tap. onResult(true) puts back the selection from before the tap, unless
     * the selection has changed since.
     */
    public class DateSelectInfo implements DateResultCallback {

        private final Date date;
        private final Date previous;

        DateSelectInfo(Date date, Date previous) {
            this.date = date;
            this.previous = previous;
        }

        @Override
        public void onResult(boolean noFootprints) {
            // The comparison is by reference, so only the Date object from this very tap counts as
            // still selected. After any later tap or selectDate, a late answer is ignored. An
            // answer of false never changes anything.
            if (noFootprints && selectedDate == date) {
                selectedDate = previous;
                showMonth();
                dateListener.onDateUnselected(date);
            }
        }
    }
}
