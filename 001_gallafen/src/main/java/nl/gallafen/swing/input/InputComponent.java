package nl.gallafen.swing.input;

/**
 * Base of the inputs that stop listening while their value is set from code, so that only user
 * changes are reported.
 */
public abstract class InputComponent extends AbstractField {

	/**
	 * @return false while listening is switched off
	 */
	protected final boolean isListening() {
		return shouldNotify();
	}

	/**
	 * Tells the change listeners that the value changed.
	 */
	protected final void notifyChanged() {
		fireChanged();
	}

	/**
	 * Switches listening off; calls nest and must be paired with enableListeners.
	 */
	protected final void disableListeners() {
		beginUpdate();
	}

	protected final void enableListeners() {
		endUpdate();
	}
}
