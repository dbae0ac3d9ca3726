package nl.gallafen.train.model;

import nl.gallafen.swing.BackgroundTask;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.layout.Layout;

/**
 * A controllable element.
 */
public interface ControllableElement {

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
