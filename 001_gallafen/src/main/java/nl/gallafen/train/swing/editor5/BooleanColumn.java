/*
 * Column that shows whether a row's item is in the owning table's item list, sorted as a Boolean.
 */
package nl.gallafen.train.swing.editor5;

class BooleanColumn extends AccessoryColumn {
   final ItemTablePanel2 owner;
   
   BooleanColumn(final ItemTablePanel2 owner, final String label) {
      super(label);
      this.owner = owner;
   }

   @Override
   public final Class getValueClass() {
      return Boolean.class;
   }

   public final Boolean getBooleanValue(final nl.gallafen.train.model.Item2 listItem) {
      // Recomputed from the owner's list on each call, so it follows later changes to that list.
      return owner.getItemList().contains(listItem);
   }

   @Override
   public Comparable extractComparable(final Object value) {
      return getBooleanValue((nl.gallafen.train.model.Item2) value);
   }
}
