package nl.gallafen.train.events;

import nl.gallafen.train.model.InterfaceConfig;

/**
 * Listener of an intersection: besides the generic changes, an intersection reports a new state;
 * the state itself is read from the intersection.
 */
public interface EngineListener extends ChangeListener2 {

	void onEngineOpen(InterfaceConfig intersection);
}
