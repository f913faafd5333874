package unnamed;

/**
 * Adds the one selected row, keyed by id and position, and a promotion row's delete to the
 * selection callbacks.
 */
public interface FootprintBatchEditor extends FootprintSelectionListener {
    void deletePromotion(String id, int position);
    void clearAll();
    void selectItem(String id, int position);
    boolean isItemSelected(String id, int position);
}
