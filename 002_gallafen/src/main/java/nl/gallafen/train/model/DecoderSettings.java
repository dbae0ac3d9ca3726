package nl.gallafen.train.model;

import nl.gallafen.train.util.Gauge;
import nl.gallafen.train.util.Limits;
import nl.gallafen.train.util.Range;
import nl.gallafen.util.FileFlags;

public interface DecoderSettings
{
  /**
   * Flag sets built from the option types; GHOST_DETECTOR holds only DETECT_GHOST.
   */
  public static final FileFlags DECODER_CLASS = FileFlags.forType(ControlOption.class);
  public static final FileFlags GHOST_DETECTOR = FileFlags.of(TrainControlOption.DETECT_GHOST);
  public static final FileFlags CAR_CONTROL_CLASS = FileFlags.forType(CarControlOption.class);

  /**
   * Settings accessors; each getter name does not necessarily match the type it returns.
   */
  public Scheduler getLayout();

  public Limits getSensor();

  public Gauge getSettings();

  public Range getMode();

  public nl.gallafen.util.TaskScheduler getScheduler();

  public nl.gallafen.util.Clock getClock();

  public FileFlags getTimer();

  public FileFlags getCounter();

  public FileFlags getRegister();

  public String getName();
}
