package nl.gallafen.train.model;

/**
 * Acceleration behaviour of a locomotive; NONE means no simulated inertia.
 */
public abstract class Acceleration 
{
   public static final Acceleration NONE = new NoAcceleration();
   
   
   // Factory

   /** 
    * Interval 
    * @param intervalMS Interval
    * @param equilibriumStep Equilibrium step
    * @return Interval acceleration (or {@code NONE} if interval not set)
    */
   
   public static final Acceleration of(int intervalMS, int equilibriumStep)
   {
      Acceleration acceleration;
      
      // An interval of zero or less gives the shared NONE instance and ignores the step.
      if (intervalMS > 0)
         acceleration = new MassAcceleration(intervalMS, equilibriumStep);
      else
         acceleration = NONE;
      
      return acceleration;
   }
   
   
   // Abstract methods

   /**
    * 
    * @param step Equilibrium step
    * @param speedLevel Speed level
    * @return Acceleration curve (or {@code null})
    */
   
   public abstract DecoderTiming getCurve(int step, int speedLevel);

   /**
    * 
    * @param fromStep Start step (0 = stationary)
    * @param toStep Target step
    * @param speedCode Speed code
    * @return Acceleration
    */

   public abstract double getAccelerationAt(int fromStep, int toStep, SpeedTable speedCode);
   
}
