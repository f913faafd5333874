/*
 * A day cell for the calendar grid that exposes three custom drawable states, so a selector
 * background can style selectable, in-month and today cells. Each setter stores its flag and asks
 * for a new drawable state only when the flag changes. onCreateDrawableState then merges the set
 * flags into the view's state array. The two text views are held so the picker can write into
 * them.
 */
package com.jalnelix.android.wdb.footprint.view.datepicker;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.footprint.R;

/**
 * One day of the month grid. Besides the usual selected state it carries the selectable,
 * current-month and today states, which its text views share (they duplicate the parent state).
 */
public class CalendarCellView extends FrameLayout {

    /**
     * There is one custom state attribute per flag, and a selector drawable can match them like
     * the built-in states.
     */
    private static final int[] STATE_SELECTABLE = {R.attr.wdb_footprint_state_selectable};
    private static final int[] STATE_CURRENT_MONTH = {R.attr.wdb_footprint_state_current_month};
    private static final int[] STATE_TODAY = {R.attr.wdb_footprint_state_today};

    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;

    private TextView dayOfMonthTextView;
    private TextView subTitleTextView;

    public CalendarCellView(Context context) {
        super(context);
    }

    public void setSelectable(boolean isSelectable) {
        // The refresh runs only on an actual change, so showMonth re-applying the same flag to
        // every cell does not rebuild the drawable state.
        if (this.isSelectable != isSelectable) {
            this.isSelectable = isSelectable;
            refreshDrawableState();
        }
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        if (this.isCurrentMonth != isCurrentMonth) {
            this.isCurrentMonth = isCurrentMonth;
            refreshDrawableState();
        }
    }

    public void setToday(boolean isToday) {
        if (this.isToday != isToday) {
            this.isToday = isToday;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // extraSpace + 3 reserves one slot for each custom state. mergeDrawableStates writes into
        // those slots, and without them the merge would run past the end of the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (isSelectable) {
            mergeDrawableStates(drawableState, STATE_SELECTABLE);
        }
        if (isCurrentMonth) {
            mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
        }
        if (isToday) {
            mergeDrawableStates(drawableState, STATE_TODAY);
        }
        return drawableState;
    }

    /**
     * showMonth writes the day number into this view, so it must be set before the picker shows
     * any month.
     */
    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setSubTitleTextView(TextView textView) {
        subTitleTextView = textView;
    }
}
