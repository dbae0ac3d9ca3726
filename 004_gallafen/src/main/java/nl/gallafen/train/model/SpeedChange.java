package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Change of the speed of one car.
 */
public abstract class SpeedChange extends ItemBase
{
   // Data

   protected final LayoutCar  locomotive;
   protected final int        speed;


   // Life cycle

   public SpeedChange(LayoutCar car, int speed)
   {
      this.locomotive = car;
      this.speed = speed;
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
      // A newer speed for the same car object replaces this one.
      boolean duplicate;

      if (that instanceof SpeedChange) {
         duplicate = locomotive == ((SpeedChange) that).locomotive;
      }
      else {
         duplicate = false;
      }

      return duplicate;
   }

   public final int getSpeed()
   {
      return speed;
   }

   @Override
   public void describeTo(StringBuilder build)
   {
      build.append("\nItem: ");
      build.append(locomotive);
      build.append(", newSpeed=");
      build.append(speed);
   }
}
