package nl.gallafen.train.listener2;

import nl.gallafen.train.model.StatusSource;
import nl.gallafen.util.ImmutableList;

/**
 * No-op adapter for {@link StatusListener2}. Subclasses override only what they need.
 *
 */
public class StatusListenerAdapter implements StatusListener2 {

  /**
   * Command add, change and remove events all default to nothing.
   */
  @Override
  public void onCommandAdded(StatusSource source, ImmutableList message) {
  }

  @Override
  public void onCommandChanged(StatusSource source, ImmutableList message) {
  }

  @Override
  public void onCommandRemoved(StatusSource source, ImmutableList message) {
  }
}
