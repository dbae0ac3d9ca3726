package nl.gallafen.train.swing.editor5;

import nl.gallafen.util.Messages;

enum AccessMode {
	/** Access is forbidden. */
	FORBIDDEN("permissions.access.forbidden"),

	/** Access is exclusive. */
	EXCLUSIVE("permissions.access.exclusive");

	/** The mode label from resources.
	 * 
	 * @see #toString()
	 * */
	private final String label;

	/**
	 * Constructor for adding a resource label to this constant.
	 *
	 * @param key resource key for the label.
	 */
	AccessMode(final String key) {
		// Labels are resolved once, when the enum is initialised; later changes to the resources
		// are not picked up.
		this.label = Messages.getString(key);
	}

	/**
	 * Returns the string label of this value.
	 *
	 * @return the user label, using a given resource.
	 */
	@Override
	public String toString() {
		// The radio group displays this label, so toString must stay the localized text.
		return label;
	}
}
