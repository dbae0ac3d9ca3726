package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.controls.OptionControl;
import nl.gallafen.train.model.ModeValue;

public final class ModeSelector
   extends OptionControl
{
   /**
    * Default choices are BOTH, NEXT and PREV; NONE is not offered.
    */
   public static ModeSelector create(String name)
   {
      return new ModeSelector(
         name, false, 
         ModeValue.BOTH, ModeValue.NEXT, ModeValue.PREV);
   }

   public static ModeSelector createWithModes(String name, ModeValue... values)
   {
      return new ModeSelector(name, false, values);
   }

   private ModeSelector(
      String name, boolean none, ModeValue... values)
   {
      // Every factory passes none=false, so the second argument is null here.
      super(name, none ? ModeValue.NONE : null);

      setChoices(values);
   }
}
