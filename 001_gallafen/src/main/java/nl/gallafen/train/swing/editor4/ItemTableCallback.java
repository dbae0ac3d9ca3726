package nl.gallafen.train.swing.editor4;

/**
 * Listener for a table panel. The method names do not match their use: onRemove reports selection
 * and onAdd reports activation.
 */
public interface ItemTableCallback {
   /**
    * Called when the selected item of the table changes.
    *
    * @param source = the calling panel
    * @param event = the selected item
    */
   void onRemove(Object source, Object event);

   /**
    * Called when an item of the table is activated.
    *
    * @param source = the calling panel
    * @param event = the activated item
    * @return true if the item was edited, false if the calling panel needs to edit the item.
    */
   boolean onAdd(Object source, Object event);

   /**
    * Called when the content of the table changes.
    * @param source = the calling panel
    * @param count = number of items in the table.
    */
   void onChange(Object source, int count);
}
