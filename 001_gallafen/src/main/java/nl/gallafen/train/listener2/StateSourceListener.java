package nl.gallafen.train.listener2;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.ActivityListener;

/**
 * Listens to a state source: to its activity, and to its changes and disposal as registered
 * through its change listeners.
 */
public interface StateSourceListener extends ActivityListener, ChangeListener2 {
}
