package nl.gallafen.train.model;

/**
 * Activation of an output: off, on, or toggled from its current state.
 */
public enum Location2 implements FunctionPlace {

	OFF,
	ON,
	TOGGLE;

	/**
	 * @return whether the output is switched on or toggled, rather than off
	 */
	@Override
	public boolean isEnabled() {
		return this != OFF;
	}
}
