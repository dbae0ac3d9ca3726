/*
 * Holds one read-only report of a locomotive's state: its address, speed, direction, function bits
 * and whether it is in emergency stop.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.TrainDirection;

public final class LocomotiveInfo
{
  private final int address;
  private final int speed;
  /** Collection of function indicators */
  private final BitVector functions;
  private final TrainDirection direction;
  private final boolean emergency;

  public LocomotiveInfo(int address, int speed, TrainDirection direction, BitVector functions, boolean emergency)
  {
    this.address = address;
    this.speed = speed;
    this.direction = direction;
    // The BitVector is stored and returned as given, not copied, so later changes the caller makes
    // to it show through getFunctions.
    this.functions = functions;
    this.emergency = emergency;
  }

  public int getAddress()
  {
    return address;
  }

  public int getSpeed()
  {
    return speed;
  }

  public TrainDirection getDirection()
  {
    return direction;
  }

  public BitVector getFunctions()
  {
    return functions;
  }

  public boolean isEmergency()
  {
    return emergency;
  }

  public String toString()
  {
    // The emergency flag is not part of this text.
    return "LocInfo IB: " + address + ", speed=" + speed
        + ", direction=" + direction
        + ", " + functions;
  }
}
