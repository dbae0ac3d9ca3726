package nl.gallafen.train.control;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Requested speed, direction and function state of a locomotive
 */
public final class LocSpeedRequest
{
  private final Locomotive2 locomotive;
  private final int speed;
  private final boolean functionOn;
  private final TrainDirection direction;


  public static LocSpeedRequest of(Locomotive2 locomotive, int speed, TrainDirection direction, boolean functionOn)
  {
    return new LocSpeedRequest(locomotive, speed, direction, functionOn);
  }

  private LocSpeedRequest(Locomotive2 locomotive, int speed, TrainDirection direction, boolean functionOn)
  {
    this.locomotive = locomotive;
    this.speed = speed;
    this.direction = direction;
    this.functionOn = functionOn;
  }

  public Locomotive2 getLocomotive()
  {
    return locomotive;
  }

  public String getLocomotiveName()
  {
    return locomotive.getName2();
  }

  public int getAddress()
  {
    return locomotive.getAddress();
  }

  public DecoderSpec getProtocol()
  {
    return locomotive.getDecoder();
  }

  public Protocol getProtocolType()
  {
    // The locomotive must have a decoder, or this fails.
    return getProtocol().getProtocol();
  }

  /**
   * Same as getProtocol: the decoder of the locomotive.
   */
  public DecoderSpec getDecoderSpec()
  {
    return getProtocol();
  }

  public BitVector getFunctionInfo()
  {
    return locomotive.getFunctionState();
  }

  public boolean hasValidAddress()
  {
    return isValidAddress(speed, getProtocol());
  }

  public static boolean isValidAddress(int address, DecoderSpec decoder)
  {
    // True only for Motorola decoders with values from 1 to 27; every other decoder is rejected.
    return address > 0 && (decoder instanceof MotorolaDecoder && address <= 27);
  }

  /**
   * Returns the requested speed step
   */
  public int getSpeedValue()
  {
    return speed;
  }

  /**
   * Whether the request carries a speed value, rather than the stop marker.
   */
  public boolean hasValue()
  {
    return !isStopped();
  }

  /**
   * The channel the speed value is kept under: the address of the locomotive.
   */
  public int getChannelIndex()
  {
    return getAddress();
  }

  public int getValue()
  {
    return speed;
  }

  public boolean isStopped()
  {
    // -1 marks a stop, so a speed of 0 is reported as not stopped.
    return speed == -1;
  }

  public TrainDirection getDirectionValue()
  {
    return direction;
  }

  public boolean isForward()
  {
    return direction.isForward();
  }

  public boolean isBackward()
  {
    return direction.isBackward();
  }

  public boolean isFunctionOn()
  {
    return functionOn;
  }

  /**
   * Compares with the locomotive's live state, so the answer changes as the locomotive is updated;
   * the same holds for the direction check.
   */
  public boolean hasSpeedChanged()
  {
    return locomotive.getTargetStep() != speed;
  }

  public boolean hasFunctionChanged()
  {
    // Only function bit 0 is compared with functionOn.
    return getFunctionInfo().isSet(0) != functionOn;
  }

  public boolean hasDirectionChanged()
  {
    return locomotive.getDirection() != direction;
  }

  /** A request the locomotive already follows: its speed step and direction are unchanged. */
  /**
   * The light is function 0, so a light change is a change of function 0.
   */
  public boolean hasLightChange()
  {
    return hasFunctionChanged();
  }

  public boolean isLightOn()
  {
    return functionOn;
  }

  /**
   * A stop request (speed -1) is sent as an emergency stop.
   */
  public boolean isEmergencyStop()
  {
    return isStopped();
  }

  public boolean isRepeated()
  {
    return !hasSpeedChanged() && !hasDirectionChanged();
  }

  /** A request that changes the function and leaves the speed as it is. */
  public boolean isFunctionCommand()
  {
    return hasFunctionChanged() && !hasSpeedChanged();
  }

  public String toString()
  {
    return "LocSpeedInfo " + locomotive.getName2()
        + ", speed=" + speed
        + ", direction=" + direction;
  }
}
