/*
 * Receives a clicked calendar cell together with its date.
 */
package unnamed;

import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarCellView;

import java.util.Date;

public interface OnDateClickListener {

    public abstract void onCellClick(CalendarCellView cellView, Date date);
}
