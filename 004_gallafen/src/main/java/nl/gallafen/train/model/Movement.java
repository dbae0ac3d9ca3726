/*
 * Immutable snapshot of a distance, a velocity and an elapsed time in nanoseconds; withVelocity
 * and plus return new instances instead of changing this one.
 */
package nl.gallafen.train.model;

public final class Movement
{
   public static final Movement ZERO = new Movement(0, 0, 0);
   
   // Factory
   
   public static final Movement of(double pos, double velocity, long time) 
   { 
      return new Movement(pos, velocity, time);
   }
   
   
   // Fields

   private final double distance;
   private final double velocity;
   private final long nanos;
   
   private Movement(double distance, double velocity, long time) 
   {
      this.distance = distance;
      this.velocity = velocity;
      this.nanos = time;
   }
   
   /**
    * Distance is not checked, so a movement with distance but no velocity and no time still counts
    * as zero.
    */
   public boolean isZero() { return velocity == 0 && nanos == 0; }
   
   
   // Property accessors
   
   public double getDistance() { return distance; }
   
   public double getVelocity() { return velocity; }
   
   public long getNanos() { return nanos; }
   
   public double getVelocityValue()
   {
      return velocity;
   }

   /**
    * Rounds to whole seconds: 1,500,000,000 ns gives 1.5, which Math.round turns into 2.
    */
   public int getSeconds()
   {
      return (int) Math.round( nanos * 1e-9 );
   }

   /**
    * For example, 2,500,000 ns becomes 2.5 ms and rounds to 3.
    */
   public long getMillis()
   {
      // The rounded millis are kept as a long, so values past Integer.MAX_VALUE ms (about 24.8
      // days) do not wrap.
      return Math.round( nanos * 1e-6 );
   }

   /**
    * Folds the high 32 bits into the low ones, as Long.hashCode does.
    */
   private int hashLong(long l) {
      return (int)(l ^ (l >>> 32));
   }
   
   @Override
   public int hashCode() {
      final int prime = 31;
      
      int result = 1;
      result = prime * result + hashLong(Double.doubleToLongBits(distance));
      result = prime * result + hashLong(Double.doubleToLongBits(velocity));
      result = prime * result + hashLong(nanos);
      
      return result;
   }

   @Override
   public boolean equals(Object obj) 
   {
      boolean equal;
      
      if (this == obj) 
         equal = true;
      
      else if (obj == null || getClass() != obj.getClass()) 
         equal = false;
      
      else {
         Movement other = (Movement) obj;
         
         equal = distance == other.distance &&
                 velocity == other.velocity && 
                 nanos == other.nanos;
      }
      
      return equal;
   }

   public Movement withVelocity(double v, long t)
   {
      return new Movement(distance, v, t);
   }

   /**
    * Distance moves by dPos and time by dT, while velocity grows by the absolute value of dPos:
    * from (10, 1, 0), plus(-2, 5) gives (8, 3, 5).
    */
   public Movement plus(double dPos, long dT)
   {
      return new Movement(distance + dPos, velocity + Math.abs(dPos), nanos + dT);
   }
}
