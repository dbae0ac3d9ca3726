package nl.gallafen.train.model;

/**
 * An element that is guarded by a crossing: the route over it passes only while the crossing is
 * in its first state.
 */
public interface SwitchGate {

	/**
	 * @return the crossing that guards the element, or null
	 */
	TwinSwitchable getTwinSwitch();
}
