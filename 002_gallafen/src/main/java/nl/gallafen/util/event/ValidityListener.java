package nl.gallafen.util.event;

/**
 * Hears whether the input of a form is valid, for instance to enable the button that accepts it.
 */
@FunctionalInterface
public interface ValidityListener {

	/**
	 * @param valid whether the input is valid now
	 */
	void validityChanged(boolean valid);
}
