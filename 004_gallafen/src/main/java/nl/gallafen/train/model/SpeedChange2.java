/*
 * Base for a change that sets the speed, the direction and optionally a function of one locomotive
 * together; as describeTo shows, each part can be left unset.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

public abstract class SpeedChange2 extends TrainChange
{
   // data
   
   protected final int speed;

   protected final TrainDirection direction;

   /**
    * Boxed so that null can mean the function is left as it is.
    */
   protected final Boolean function;


   // life cycle

   /**
    * Construct train handling change.
    * @param loc Locomotive
    * @param speed Speed
    * @param direction Direction
    * @param function Function (or {@code null} for no change)
    */
   public SpeedChange2(Locomotive2 loc, int speed, TrainDirection direction, Boolean function)
   {
      super(loc);

      this.speed = speed;
      this.direction = direction;
      this.function = function;
   }


   // overridden methods

   @Override
   final public boolean isEqualTo(ItemBase that)
   {
      boolean duplicate;

      // Any two speed changes for the same locomotive are duplicates, whatever their speed,
      // direction or function.
      if (that instanceof SpeedChange2) {
        SpeedChange2 thatSpeedChange = (SpeedChange2) that;

        duplicate = locomotive == thatSpeedChange.locomotive;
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

   public final TrainDirection getDirection()
   {
      return direction;
   }

   /**
    * A null function, meaning no change, reads as off.
    */
   public final boolean isFunctionOn()
   {
      return this.function != null ? function.booleanValue() : false;
   }

   @Override
   public void describeTo(StringBuilder build)
   {
      super.describeTo(build);
      
      // A negative speed is left out of the description, as is an unset direction below.
      if (speed >= 0) {
         build.append(", newSpeed=");
         build.append(speed);
      }

      if (direction.isSet()) {
         build.append(", newDirection=");
         build.append(direction);
      }

      if (function != null) {
         build.append(", newFunction=");
         build.append(function);
      }

   }
}
