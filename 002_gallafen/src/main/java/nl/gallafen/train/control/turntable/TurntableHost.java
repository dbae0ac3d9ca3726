package nl.gallafen.train.control.turntable;

/**
 * The turntable controller as its router sees it: it switches the feedback relay.
 */
public interface TurntableHost {

	/**
	 * Sets the relay to the given feedback address, or off for 0.
	 *
	 * @return true when the relay command was sent
	 */
	boolean setRelay(int index);
}
