package unnamed;

/**
 * Adds batch updates keyed by id and type to the selection callbacks.
 */
public interface FootprintBatchEditor extends FootprintSelectionListener {
    void updateItem(String id, int type);
    void clearAll();
    void addItem(String id, int type);
    boolean containsItem(String id, int type);
}
