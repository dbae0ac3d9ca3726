package nl.gallafen.train.event;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

/**
 * A listener of an {@link Accessory} that ignores every event; subclasses override the events they
 * want. A changed value of the accessory is told as accessoryChanged, its disposal as
 * accessoryRemoved.
 */
public abstract class TrackListener implements ChangeListener2 {

  /**
   * The accessory has been disposed.
   */
  public void accessoryRemoved(Accessory accessory) {
    // ignored
  }

  /**
   * A value of the accessory has changed.
   */
  public void accessoryChanged(Accessory accessory) {
    // ignored
  }

  // The generic callbacks are forwarded to the typed ones; they throw ClassCastException when the
  // listener was added to anything but an accessory.
  @Override
  public void valueChanged(Configurable source, StateFlags key, Object value) {
    accessoryChanged((Accessory) source);
  }

  @Override
  public void disposed(Configurable source) {
    accessoryRemoved((Accessory) source);
  }
}
