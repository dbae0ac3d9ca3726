/*
 * Choice field over TrackSide values. create offers BOTH, NEXT and PREV, while createWithModes
 * lists exactly the values it is given, in order.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TrackSide;

public final class ModeSelector
   extends ChoiceField
{
   public static ModeSelector create(String name)
   {
      return new ModeSelector(
         name, false, 
         TrackSide.BOTH, TrackSide.NEXT, TrackSide.PREV);
   }

   public static ModeSelector createWithModes(String name, TrackSide... values)
   {
      return new ModeSelector(name, false, values);
   }

   private ModeSelector(
      String name, boolean none, TrackSide... values)
   {
      // Both factories pass false, so the second argument here is always null.
      super(name, none ? TrackSide.NONE : null);

      setItems(values);
   }
}
