package nl.gallafen.train.model;

import nl.gallafen.train.event.Listener;
import nl.gallafen.train.layout.Layout;

/**
 * Controllable element.
 */
public interface Controllable {

  Layout getSignal();

  /** Returns the position background task. */
  BackgroundTask getPosition();

  void activate();

  void deactivate();

  /** Adds listener. */
  void addListener(Listener listener);

  /** Removes listener. */
  void removeListener(Listener listener);

}
