package nl.gallafen.train.model;

public interface Controller
{
  /**
   * The decoder protocol a new vehicle gets: none, until one is chosen.
   */
  public static final nl.gallafen.train.model.decoder.MotorolaVersion DEFAULT_CONTROLLER =
      nl.gallafen.train.model.decoder.MotorolaVersion.NONE;

  public TrainContext getControllerState();

  /**
   * Returns the scheduler, despite the method name.
   */
  public Scheduler getTrack();

  public void start();

  public void stop();

  public void addListener(final nl.gallafen.train.listener2.Listener listener);

  public void removeListener(final nl.gallafen.train.listener2.Listener listener);
}
