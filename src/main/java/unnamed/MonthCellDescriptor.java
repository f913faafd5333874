/*
 * Holds the display state of one day cell in a month calendar: the date, a value, and the
 * in-month, today and selectable flags are fixed at construction, while highlight, selection,
 * deactivation, mark and range state can be changed later through setters.
 */
package unnamed;

import com.jalnelix.android.wdb.footprint.view.datepicker.RangeState;

import java.util.Date;

public class MonthCellDescriptor {

    /**
     * Fixed for the life of the cell.
     */
    private final Date date;
    private final int value;
    private final boolean currentMonth;
    private final boolean today;
    private final boolean selectable;

    /**
     * Mutable flags; marked and deactivated start false because the constructor does not take
     * them.
     */
    private boolean highlighted;
    private boolean selected;
    private boolean deactivated;
    private boolean marked;

    private RangeState rangeState;

    /**
     * No getter reads this flag back; it appears only in toString.
     */
    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    /**
     * Five booleans in a row, in an order unlike the fields' (selectable, selected, today,
     * highlighted), so positional callers must follow this list exactly or flags silently swap.
     */
    public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
                               boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.highlighted = highlighted;
        this.selected = selected;
        this.today = today;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isToday() {
        return today;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public int getValue() {
        return value;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Debug text only; the marked flag is not included.
     */
    @Override
    public String toString() {
        return "MonthCellDescriptor{" + "date=" + date + ", value=" + value + ", isCurrentMonth=" + currentMonth
                + ", isSelected=" + selected + ", isToday=" + today + ", isSelectable=" + selectable
                + ", isHighlighted=" + highlighted + ", rangeState=" + rangeState + "isDeactivated=" + deactivated + "}";
    }
}
