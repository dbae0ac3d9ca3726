package nl.gallafen.train.model;

/**
 * A train's wait at a station, handed to the station while the train stands at its platform.
 *
 */
public interface StationWaiter {

  /**
   * Performs the wait.
   */
  void run();

  /**
   * Tells whether the wait goes on; an implementation may schedule its next check here.
   *
   * @return {@code true} while the train still waits.
   */
  boolean check();

  /**
   * The waiting train.
   */
  Decoder getTrain();
}
