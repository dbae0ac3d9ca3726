package nl.gallafen.train.swing.editor3;

/**
 * Binds the panels of an item editor to the item they edit.
 */
interface ItemBinder
{
    /**
     * Shows the bound item again as its source holds it.
     */
    void refreshFromSource();

    /**
     * Lets go of the bound item and stops listening to its source.
     */
    void releaseAll();
}
