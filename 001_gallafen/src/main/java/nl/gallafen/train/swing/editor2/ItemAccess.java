package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.SortKey;

/**
 * Editable that also gets and sets one item by its sort key.
 */
public interface ItemAccess extends Editable {
    
    SortKey getItem();
    
    void setItem(SortKey value);
}
