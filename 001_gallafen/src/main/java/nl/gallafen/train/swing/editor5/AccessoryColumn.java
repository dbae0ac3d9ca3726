/*
 * Base for the editor's table columns, where each row is a ValueHolder. A row's held item is
 * turned into a Comparable by extractComparable, and rows are ordered by comparing those values
 * with compareValues.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

public abstract class AccessoryColumn extends nl.gallafen.swing.table.Column implements Comparator {

   public AccessoryColumn(String label) {
      super(nl.gallafen.util.Messages.getString(label));
   }

   @Override
   public abstract Class getValueClass();

   public Comparable getComparableValue(final ValueHolder row) {
      return extractComparable(row.getValue());
   }

   public Comparable extractComparable(final Object value) {
      return getItemKey(value);
   }

   /**
    * The key the item inside a row sorts by; the default returns null.
    */
   public Comparable getItemKey(final Object item) {
      return null;
   }

   public int getSortOrder() {
      // Boolean-valued columns report -1 and all others 0; OptionColumn overrides this with a
      // fixed 125.
      return Boolean.class.isAssignableFrom(getValueClass()) ? -1 : 0;
   }

   @Override
   public Comparator getComparator() {
      // The comparator casts both arguments to ValueHolder and unwraps them before comparing,
      // whereas compare below expects values already extracted.
      return (final Object value1, final Object value2) -> compareValues(getComparableValue((ValueHolder) value1), getComparableValue((ValueHolder) value2));
   }

   public int compareValues(final Comparable value1, final Comparable value2) {
      return value1.compareTo(value2);
   }
   
   @Override
   public Object getValue(final Object item) {
      return getComparableValue((ValueHolder) item);
   }
   
   @Override
   public int compare(final Object value1, final Object value2) {
      return compareValues((Comparable) value1, (Comparable) value2);
   }
}
