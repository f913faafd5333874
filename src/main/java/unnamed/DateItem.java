/*
 * Pairs a date with a label and finds the first item in a list that falls on the same calendar day
 * as a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateItem {

    private Date date;
    private String label;

    /**
     * Returns null for a null or empty list or when nothing matches; the time of day is ignored.
     */
    public static DateItem findByDate(ArrayList<DateItem> items, Date key) {
        if (items != null && items.size() > 0) {
            for (DateItem dateItem : items) {
                if (isSameDay(dateItem.getDate(), key)) {
                    return dateItem;
                }
            }
        }
        return null;
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:50 and 00:10 the next day do
     * not match.
     */
    private static boolean isSameDay(Date d1, Date d2) {
        Calendar ca1 = Calendar.getInstance();
        Calendar ca2 = Calendar.getInstance();
        ca1.setTime(d1);
        ca2.setTime(d2);
        return (ca1.get(Calendar.DAY_OF_YEAR) == ca2.get(Calendar.DAY_OF_YEAR)
                && ca1.get(Calendar.YEAR) == ca2.get(Calendar.YEAR));
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }
}
