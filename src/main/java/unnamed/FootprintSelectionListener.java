/*
 * Callbacks that row holders use to report checks and deletes by list index, and to read the edit
 * mode, the checked state and the header count.
 */
package unnamed;

import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;

public interface FootprintSelectionListener {
    void setItemChecked(int pos, boolean checked, BaseFootprintBean itemBean);
    void setTimeChecked(int pos, boolean checked, FootPrintTimeBean itemBean);
    void deleteFootprint(String itemId, int pos, boolean isEdit, BaseFootprintBean itemBean);
    boolean isItemChecked(int position);
    int getEditMode();
    int getHeaderCount();
}
