/*
 * Receives selection changes and edit requests from an item table; an edit request returns true
 * when handled.
 */
package nl.gallafen.train.swing.itemtable;

public interface ItemHandler {

    public void onItemChanged(Object item);
    public boolean onItemRequest(Object item);
}
