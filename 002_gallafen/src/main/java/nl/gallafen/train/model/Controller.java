package nl.gallafen.train.model;

public interface Controller
{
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
