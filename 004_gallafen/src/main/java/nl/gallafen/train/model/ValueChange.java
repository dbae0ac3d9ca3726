package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Change of all functions of one locomotive at once, given as a bit vector.
 */
public abstract class ValueChange extends TrainChange
{
   // Data

   protected final BitVector value;


   // Life cycle

   public ValueChange(Locomotive2 loc, BitVector functions)
   {
      super(loc);

      this.value = functions;
   }


   // Overridden methods

   @Override
   final public boolean isEqualTo(ItemBase that)
   {
      // Only a newer function vector for the same locomotive object replaces this one.
      boolean duplicate;

      if (that instanceof ValueChange) {
         duplicate = locomotive == ((ValueChange) that).locomotive;
      }
      else {
         duplicate = false;
      }

      return duplicate;
   }

   public final BitVector getValue()
   {
      return value;
   }

   @Override
   final public void describeTo(StringBuilder build)
   {
      super.describeTo(build);

      build.append(", newFunctions=");
      build.append(value);
   }
}
