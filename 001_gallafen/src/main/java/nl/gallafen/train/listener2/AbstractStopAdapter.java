package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Stop;
import nl.gallafen.train.model.StopObject;

/**
 * No-op adapter for {@link StopListener}. Subclasses override only the methods they need.
 *
 */
public class AbstractStopAdapter implements StopListener {

  /**
   * Stop callbacks default to nothing.
   */
  @Override
  public void onStopIndexChange(Stop stop, int index) {
  }

  @Override
  public void onStopObjectChange(Stop stop, StopObject stopObject) {
  }
}
