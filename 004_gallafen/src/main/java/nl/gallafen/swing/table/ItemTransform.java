package nl.gallafen.swing.table;

/**
 * Item transformation for table
 */
public interface ItemTransform {

    /**
     * Returns a replacement or the same item when changed, or null when unchanged.
     */
    Object transform(Object item);

}
