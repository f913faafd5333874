package unnamed;

/**
 * Adds removal, lookup and clear-all keyed by id and type to the selection callbacks.
 */
public interface FootprintCardEditor extends FootprintSelectionListener {
    void removeItem(String id, int type);
    boolean hasItem(String id, int type);
    void clearAll();
}
