/*
 * A connection at one turntable step, adding a TurntableDirection to the step and target held by
 * RailConnection. The factories default the direction to NONE and the target to null. withOwner
 * and releaseOwner return this when the target would not change, and a new connection otherwise.
 * This lets Turntable.releaseOwner see an unchanged list by identity.
 */
package nl.gallafen.train.model;

public final class TurntableConnection extends RailConnection
{
   public static TurntableConnection create(int step)
   {
      return create(step, TurntableDirection.NONE);
   }

   public static TurntableConnection create(int step, TurntableDirection direction)
   {
      return create(step, direction, null);
   }

   public static TurntableConnection create(int step, TurntableDirection direction, RailItem target)
   {
      return new TurntableConnection(step, direction, target);
   }

   private final TurntableDirection direction;

   private TurntableConnection(int step, TurntableDirection direction, RailItem target)
   {
      super(step, target);
      this.direction = direction;
   }

   public TurntableDirection getDirection()
   {
      return direction;
   }

   /**
    * Equal only when the base fields match and the direction is the same; a connection never
    * equals a plain RailConnection because the classes differ.
    */
   @Override
   public boolean equals(Object o)
   {
      boolean same;
      if (this == o)
      {
         same = true;
      }
      else if (o == null || getClass() != o.getClass())
      {
         same = false;
      }
      else
      {
         TurntableConnection other = (TurntableConnection)o;
         // matches checks the base fields from RailConnection, and the directions are compared by
         // identity, which is enough for enum values.
         same = this.matches(other) && this.direction == other.direction;
      }
      return same;
   }

   @Override
   public String toString()
   {
      return "Connection: step=" + step + ", direction=" + direction;
   }

   public TurntableConnection withOwner(RailItem owner)
   {
      // The target is compared by identity, so an equal but distinct owner still produces a new
      // connection.
      return target == owner ? this : new TurntableConnection(step, direction, owner);
   }

   public TurntableConnection releaseOwner(RailItem owner)
   {
      // Clears the target only when it is exactly this owner. For example, releaseOwner(null) on a
      // connection that has no target returns this.
      return target != owner ? this : new TurntableConnection(step, direction, null);
   }
}
