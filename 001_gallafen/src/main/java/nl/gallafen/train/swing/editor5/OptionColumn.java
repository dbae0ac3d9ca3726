/*
 * Column of the decoder driving each row's item, sorted by the decoder's number.
 */
package nl.gallafen.train.swing.editor5;

class OptionColumn extends AccessoryColumn {
   final ItemTablePanel2 owner;
   
   OptionColumn(final ItemTablePanel2 owner, final String label) {
      super(label);
      this.owner = owner;
   }
   
   @Override
   public final Class getValueClass() {
      return nl.gallafen.train.model.decoder.Decoder.class;
   }
   
   /**
    * Casts to DecodedItem, so this column only works for rows driven through a decoder; any other
    * item throws.
    */
   public final nl.gallafen.train.model.decoder.Decoder getOptionValue(nl.gallafen.train.model.Item2 listItem) {
      return ((nl.gallafen.train.model.decoder.DecodedItem)listItem).getDecoder();
   }

   @Override
   public int getSortOrder() {
      // Fixed at 125, unlike the base class, which gives -1 for Boolean columns and 0 for all
      // others.
      return 125;
   }

   @Override
   public Comparable extractComparable(Object value1) {
      final nl.gallafen.train.model.decoder.Decoder decoder = getOptionValue((nl.gallafen.train.model.Item2) value1);
      // A row without a decoder yields null instead of a number.
      return decoder == null ? null : decoder.getNumber();
   }

}
