package nl.gallafen.train.swing.settings;

/**
 * Receives a whole-number preference, such as the size of an address group.
 */
public interface IntSetting {

	/**
	 * Sets the value; -1 when the preference is missing or not a number.
	 * @param value new value
	 */
	void setValue(int value);
}
