/*
 * Immutable pair of an integer speed and a TrainDirection; withSpeed and withDirection return a
 * new Speed with one part changed.
 */
package nl.gallafen.train.model;

public final class Speed
{
   // Factory
   
   public static Speed of(int speed, TrainDirection direction)
   {
      return new Speed(speed, direction);
   }
   
   
   // Fields
   
   private final int speed;
   private final TrainDirection direction;
   
   private Speed(int s, TrainDirection dir) {
      speed = s; direction = dir;
   }
   
   public int getSpeed() { return speed; }
   
   public TrainDirection getDirection() { return direction; }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Standard 31-based hash over speed and then direction, in step with equals.
      result = prime * result + speed;
      result = prime * result + direction.hashCode();
      
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      boolean equal;
      
      if (this == obj) 
         equal = true;
      
      else if (obj == null || getClass() != obj.getClass()) 
         equal = false;
      
      else {
         Speed other = (Speed) obj;
         
         // Direction is compared with ==, so it matches only the same TrainDirection object.
         equal = speed == other.speed && direction == other.direction;
      }

      return equal;
   }

   @Override
   public String toString()
   {
      return "Speed :" + speed + ", " + direction;
   }

   /**
    * Returns a copy, so the receiver stays unchanged and can be shared.
    */
   public Speed withDirection(TrainDirection dir)
   {
      return new Speed(speed, dir);
   }

   public Speed withSpeed(int spd)
   {
      return new Speed(spd, direction);
   }

}
