/*
 * Builds a calendar cell from two themed text views, a subtitle and a day number, adds both to the
 * cell and registers them so the cell can later set their text.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarCellView;

public class DefaultCalendarCellInitializer implements CalendarCellInitializer {

    @Override
    public void decorate(CalendarCellView cellView) {
        TextView subTitleText = new TextView(new ContextThemeWrapper(cellView.getContext(), R.style.wdb_footprint_CalendarCell_SubTitle));
        // The child takes its drawable state from the cell, so style selectors react when the cell
        // is pressed or selected.
        subTitleText.setDuplicateParentStateEnabled(true);
        subTitleText.setGravity(Gravity.BOTTOM);
        // Added before the date text, so it comes first in the cell's child order.
        cellView.addView(subTitleText);

        TextView dateText = new TextView(new ContextThemeWrapper(cellView.getContext(), R.style.wdb_footprint_CalendarCell_CalendarDate));
        dateText.setDuplicateParentStateEnabled(true);
        cellView.addView(dateText);
        cellView.setDayOfMonthTextView(dateText);
        cellView.setSubTitleTextView(subTitleText);
    }
}
