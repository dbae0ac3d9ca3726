/*
 * String column on each row item's label, compared case-insensitively through
 * ItemTablePanel2.SORT_IGNORE_CASE.
 */
package nl.gallafen.train.swing.editor5;

class LabelColumn extends AccessoryColumn {
   final ItemTablePanel2 owner;
   
   LabelColumn(final ItemTablePanel2 owner, final String label) {
      super(label);
      this.owner = owner;
   }
   
   @Override
   public final Class getValueClass() {
      return String.class;
   }
   
   public final String getLabel(nl.gallafen.train.model.Item2 listItem) {
      return listItem.getLabel();
   }
   
   public final int compareLabels(String label1, String label2) {
      return ItemTablePanel2.SORT_IGNORE_CASE.compare(label1, label2);
   }
   
   @Override
   public int compareValues(Comparable value1, Comparable value2) {
      // compareValues and compare both cast to String and share compareLabels, so ordering rows
      // and ordering extracted values give the same result.
      return compareLabels((String) value1, (String) value2);
   }
   
   @Override
   public Comparable extractComparable(Object value) {
      return getLabel((nl.gallafen.train.model.Item2) value);
   }
   
   @Override
   public int compare(Object value1, Object value2) {
      return compareLabels((String) value1, (String) value2);
   }
}
