package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Change of a single function of one car.
 */
public abstract class CarFunctionChange extends ItemBase
{
   // Data

   protected final LayoutCar  locomotive;
   protected final int        function;
   protected final boolean    state;


   // Life cycle

   public CarFunctionChange(LayoutCar car, int function, boolean state)
   {
      this.locomotive = car;
      this.function = function;
      this.state = state;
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
      // A newer value for the same function of the same car object replaces this one.
      boolean duplicate;

      if (that instanceof CarFunctionChange) {
         CarFunctionChange other = (CarFunctionChange) that;

         duplicate = locomotive == other.locomotive && function == other.function;
      }
      else {
         duplicate = false;
      }

      return duplicate;
   }

   @Override
   public void describeTo(StringBuilder build)
   {
      build.append("\nItem: ");
      build.append(locomotive);
      build.append(", function=");
      build.append(function);
      build.append(", newState=");
      build.append(state);
   }
}
