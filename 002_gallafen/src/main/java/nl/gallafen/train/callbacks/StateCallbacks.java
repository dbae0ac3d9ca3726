package nl.gallafen.train.callbacks;

import nl.gallafen.train.control.ControllerType;

/**
 * The program state as the layout reader asks it which kinds of controller may be read.
 */
public interface StateCallbacks extends TrainState {

	boolean accepts(ControllerType type);
}
