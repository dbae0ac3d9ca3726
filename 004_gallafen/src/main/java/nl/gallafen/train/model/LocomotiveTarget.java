/*
 * Immutable pairing of a locomotive with the Direction it is headed towards, with equals and
 * hashCode so it can serve as a key.
 */
package nl.gallafen.train.model;

public class LocomotiveTarget
{
   private final Locomotive2 locomotive;
   private final Direction     target;
   
   public LocomotiveTarget(Locomotive2 locomotive, Direction target)
   {
      this.locomotive = locomotive;
      this.target = target;
   }
   
   public Locomotive2 getLocomotive()
   {
      return locomotive;
   }
   
   public Direction getTarget()
   {
      return target;
   }
   
   @Override
   public int hashCode() 
   {
      // XOR of both hashes; equal targets hold the same two objects, so their hashes agree.
      return locomotive.hashCode() ^ target.hashCode();
   }
   
   @Override
   public boolean equals(Object that)
   {
      boolean isEqual;
      
      if (this == that)
         isEqual = true;
      
      else if (that == null || this.getClass() != that.getClass())
         isEqual = false;
      
      else {
         LocomotiveTarget other = (LocomotiveTarget) that;
         
         // Both parts are compared by identity, not equals, so two distinct but equal Direction
         // objects make unequal targets.
         isEqual = this.locomotive == other.locomotive   &&
                   this.target     == other.target;
      }
      
      return isEqual;
   }
   
   @Override
   public String toString()
   {
      return locomotive.getName2() + " towards " + target.toString();
   }
}
