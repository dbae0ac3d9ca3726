package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.connection.AccessoryConnection;

/**
 * Settings that every accessory editor shares: the connection whose labels the choices of the
 * state on connecting show. Without one the choices show the names of the colors.
 */
final class EditorDefaults {

	private static final EditorDefaults INSTANCE = new EditorDefaults();

	private AccessoryConnection options;

	private EditorDefaults() {
	}

	static EditorDefaults getInstance() {
		return INSTANCE;
	}

	/** @return The connection the choices are labelled for, or null for the names of the colors. */
	AccessoryConnection getOptions() {
		return options;
	}

	void setOptions(AccessoryConnection options) {
		this.options = options;
	}
}
