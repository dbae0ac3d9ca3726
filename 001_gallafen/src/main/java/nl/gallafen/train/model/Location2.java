package nl.gallafen.train.model;

/**
 * Activation of an output: off, on, or toggled from its current state.
 */
public enum Location2 {

	OFF,
	ON,
	TOGGLE;
}
