package nl.gallafen.train.setup.signal;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Signal;

/**
 * Decides the state a signal shows when an override applies to it.
 */
public interface OverrideEvaluator {

	/**
	 * @param state  the state the signal is set to
	 * @return the state the signal shows: the overriding state, or the given one when no override
	 *         applies
	 */
	AccessoryState evaluate(Signal signal, AccessoryState state);
}
