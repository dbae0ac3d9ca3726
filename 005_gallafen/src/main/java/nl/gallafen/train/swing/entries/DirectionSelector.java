package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.controls.OptionControl;
import nl.gallafen.train.model.Direction;

/**
 * Offers the four directions in a fixed order, NONE first.
 */
public final class DirectionSelector
   extends OptionControl
{
   public DirectionSelector()
   {
      this(null);
   }

   public DirectionSelector(String name)
   {
      super(name, null);

      setChoices(new Direction[]{
         Direction.NONE,
         Direction.KEEP,
         Direction.FORWARD,
         Direction.BACKWARD});
   }

   @Override public void resetToDefault()
   {
      // NONE is the reset value and also the first choice.
      setSelectedChoice(Direction.NONE);
   }
}
