/*
 * FootprintGoodsAdapter keeps one selected position and id. isItemSelected needs both to match,
 * and clearAll resets only the position.
 */
package unnamed;

/**
 * Adds the one selected row (its action row shown), keyed by id and position, to the selection
 * callbacks.
 */
public interface FootprintCardEditor extends FootprintSelectionListener {
    void selectItem(String id, int position);
    boolean isItemSelected(String id, int position);
    void clearAll();
}
