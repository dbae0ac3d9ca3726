package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Change of all functions of one car at once, given as a bit vector.
 */
public abstract class FunctionAssignment extends ItemBase
{
   // Data

   protected final LayoutCar locomotive;
   protected final BitVector  function;


   // Life cycle

   public FunctionAssignment(LayoutCar car, BitVector functions)
   {
      this.locomotive = car;
      this.function = functions;
   }


   // Overridden methods

   @Override
   final public Object getItem()
   {
      return locomotive;
   }

   @Override
   final public boolean isEqualTo(ItemBase that)
   {
      // A newer function vector for the same car object replaces this one.
      boolean duplicate;

      if (that instanceof FunctionAssignment) {
         duplicate = locomotive == ((FunctionAssignment) that).locomotive;
      }
      else {
         duplicate = false;
      }

      return duplicate;
   }

   public final BitVector getFunctions()
   {
      return function;
   }

   @Override
   public void describeTo(StringBuilder build)
   {
      build.append("\nItem: ");
      build.append(locomotive);
      build.append(", newFunctions=");
      build.append(function);
   }
}
