package nl.gallafen.train.swing.editor5;

/**
 * Column that shows the decoder type of each item.
 */
class TypeColumn extends nl.gallafen.train.swing.panels.EnabledLabelPanel
{
   final ItemListPanel owner;

   TypeColumn(ItemListPanel owner, String title, boolean left)
   {
      super(title, left);
      this.owner = owner;
   }

   protected void updateActive(nl.gallafen.train.model.Accessory2 item)
   {
      // Assumes every item is a locomotive with a decoder type; any other item throws.
      setText(((nl.gallafen.train.model.DecoderLocomotive) item).getScheme().getName());
   }

   @Override
   protected void updateElement(nl.gallafen.train.model.Element2 item)
   {
      updateActive((nl.gallafen.train.model.Accessory2) item);
   }
}
