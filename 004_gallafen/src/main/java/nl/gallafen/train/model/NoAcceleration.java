/*
 * Acceleration that does nothing: getCurve gives no curve and getAccelerationAt gives zero.
 */
package nl.gallafen.train.model;

final class NoAcceleration extends Acceleration
{
   @Override
   public DecoderTiming getCurve(int step, int speedLevel) { return null; }
  
   @Override
   public double getAccelerationAt(int fromStep, int toStep, SpeedTable speedCode) { return 0; }
   
   NoAcceleration() {}
}
