package nl.gallafen.train.swing.editor4;

/**
 * Listener for a table panel. The method names do not match their use: onRemove reports selection
 * and onAdd reports activation.
 * <p>
 * Each call also goes by two other names, which implementers may override instead: selection as
 * apply and itemSelected, activation as validate and isSelectable, the count as setCount and
 * countChanged. Each name passes on to the next, so an implementer overrides one name of each.
 */
public interface ItemTableCallback {
   /**
    * Called when the selected item of the table changes.
    *
    * @param source = the calling panel
    * @param event = the selected item
    */
   default void onRemove(Object source, Object event) {
      apply(source, event);
   }

   /**
    * Called when an item of the table is activated.
    *
    * @param source = the calling panel
    * @param event = the activated item
    * @return true if the item was edited, false if the calling panel needs to edit the item.
    */
   default boolean onAdd(Object source, Object event) {
      return validate(source, event);
   }

   /**
    * Called when the content of the table changes.
    * @param source = the calling panel
    * @param count = number of items in the table.
    */
   default void onChange(Object source, int count) {
      setCount(source, count);
   }

   /**
    * The selected item of the table changes; see {@link #onRemove(Object, Object)}.
    */
   default void apply(Object source, Object value) {
      itemSelected(source, value);
   }

   /**
    * An item of the table is activated; see {@link #onAdd(Object, Object)}.
    */
   default boolean validate(Object source, Object value) {
      return isSelectable(source, value);
   }

   /**
    * The content of the table changes; see {@link #onChange(Object, int)}.
    */
   default void setCount(Object source, int count) {
      countChanged(source, count);
   }

   /**
    * The selected item of the table changes; see {@link #onRemove(Object, Object)}.
    */
   default void itemSelected(Object source, Object item) {
      onRemove(source, item);
   }

   /**
    * An item of the table is activated; see {@link #onAdd(Object, Object)}.
    */
   default boolean isSelectable(Object source, Object item) {
      return onAdd(source, item);
   }

   /**
    * The content of the table changes; see {@link #onChange(Object, int)}.
    */
   default void countChanged(Object source, int count) {
      onChange(source, count);
   }
}
