package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Direction;

/**
 * Offers the four directions in a fixed order, NONE first.
 */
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

      setItems(new Direction[]{
         Direction.NONE,
         Direction.KEEP,
         Direction.FORWARD,
         Direction.BACKWARD});
   }

   @Override public void clearSelection()
   {
      // NONE is the reset value and also the first choice.
      setSelected(Direction.NONE);
   }
}
