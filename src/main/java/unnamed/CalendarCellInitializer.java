/*
 * Hook that adds and wires the child views of a calendar cell.
 */
package unnamed;

import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarCellView;

public interface CalendarCellInitializer {

    public abstract void decorate(CalendarCellView cellView);
}
