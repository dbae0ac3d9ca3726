package nl.gallafen.train.control;

import nl.gallafen.util.entry.Entry;

/**
 * A request that a controller carries out by calling its listener.
 */
public interface ControllerCommand extends Entry {

	void dispatch(ControllerListener l);
}
