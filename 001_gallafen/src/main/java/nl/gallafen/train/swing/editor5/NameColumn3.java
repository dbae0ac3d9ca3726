/*
 * String column on each row item's name, ordered case-insensitively through
 * ItemTablePanel2.SORT_IGNORE_CASE.
 */
package nl.gallafen.train.swing.editor5;

// Column for the name.
class NameColumn3 extends AccessoryColumn {
   final ItemTablePanel2 owner;
   
   NameColumn3(final ItemTablePanel2 owner, final String label) {
      super(label);
      this.owner = owner;
   }

   @Override
   public final Class getValueClass() {
      return String.class;
   }

   public final String getNameText(final nl.gallafen.train.model.Item2 listItem) {
      return listItem.getName();
   }

   public final int compareNames(final String name1, final String name2) {
      return ItemTablePanel2.SORT_IGNORE_CASE.compare(name1, name2);
   }
   
   @Override
   public int compareValues(final Comparable value1, final Comparable value2) {
      // compareValues and compare both cast to String and share compareNames, so both ways of
      // ordering agree.
      return compareNames((String) value1, (String) value2);
   }

   @Override
   public Comparable extractComparable(final Object value) {
      // Reads getName, whereas LabelColumn reads getLabel.
      return getNameText((nl.gallafen.train.model.Item2) value);
   }
   
   @Override
   public int compare(final Object value1, final Object value2) {
      return compareNames((String) value1, (String) value2);
   }
}
