package nl.gallafen.swing.table;

/**
 * Column of a list table, named after its header: the value class is the column class, a cell is
 * editable where the column is on, and an edit is applied by returning the changed row item.
 *
 * @param <T> row item type
 */
public abstract class ListTableColumn<T> extends Column<T> {

   /**
    * @param name column header
    */
   protected ListTableColumn(final String name) {
      super(name);
   }

   /**
    * @return class of the cell values
    */
   public abstract Class<?> getColumnClass();

   @Override
   public Class getValueClass() {
      return getColumnClass();
   }

   /**
    * @param item row item
    * @return true if the cell of the item can be edited
    */
   public boolean isOn(final T item) {
      return false;
   }

   @Override
   public boolean isEditable(final T item) {
      return isOn(item);
   }

   /**
    * @param item  row item
    * @param value edited value
    * @return the changed row item, or null when nothing changes
    */
   public T applyValue(final T item, final Object value) {
      return null;
   }

   @Override
   public Object convertValue(final T item, final Object value) {
      return applyValue(item, value);
   }
}
