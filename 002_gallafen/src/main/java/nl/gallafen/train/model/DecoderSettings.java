/*
 * Read-only contract for a decoder's settings: getters for its layout, scale, gauge, speed limits,
 * units, three flag sets and name, with no setters.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;

public interface DecoderSettings
{
  /**
   * An empty set typed for ControlOption; CAR_CONTROL_CLASS below is the empty counterpart for
   * CarControlOption.
   */
  public static final FlagSet DECODER_CLASS = FlagSet.noneOf(ControlOption.class);
  public static final FlagSet GHOST_DETECTOR = FlagSet.of(TrainControlOption.DETECT_GHOST);
  public static final FlagSet CAR_CONTROL_CLASS = FlagSet.noneOf(CarControlOption.class);

  public Scheduler getLayout();

  public Scale getSensor();

  public Gauge getSettings();

  public SpeedLimits getMode();

  public nl.gallafen.util.LengthUnit getScheduler();

  public nl.gallafen.util.SpeedUnit getClock();

  public FlagSet getTimer();

  public FlagSet getCounter();

  public FlagSet getRegister();

  public String getName();
}
