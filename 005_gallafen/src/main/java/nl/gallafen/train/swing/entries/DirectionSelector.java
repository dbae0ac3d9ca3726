/*
 * Choice field offering the four TurntableDirection values NONE, KEEP, FORWARD and BACKWARD, in
 * that order.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurntableDirection;

public final class DirectionSelector
   extends ChoiceField
{
   public DirectionSelector()
   {
      this(null);
   }

   public DirectionSelector(String name)
   {
      super(name, null);

      setItems(new TurntableDirection[]{
         TurntableDirection.NONE,
         TurntableDirection.KEEP,
         TurntableDirection.FORWARD,
         TurntableDirection.BACKWARD});
   }

   /**
    * Overrides the inherited reset so that clearing selects NONE, the first listed item.
    */
   @Override public void clearSelection()
   {
      setSelected(TurntableDirection.NONE);
   }
}
