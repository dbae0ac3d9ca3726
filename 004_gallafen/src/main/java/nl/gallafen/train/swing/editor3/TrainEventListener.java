package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.ControlHandle;

/**
 * Combines ControlHandle and Throttle into one listener type.
 */
public interface TrainEventListener extends ControlHandle, Throttle {
}
