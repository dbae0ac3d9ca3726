package nl.gallafen.train.model;

/**
 * An option of an accessory that an editor shows as a check box.
 */
public enum EditorOption {
	REPEAT("accessory.repeat"); //$NON-NLS-1$

	private final String key;

	private EditorOption(String key) {
		this.key = key;
	}

	/** @return The message key of the label. */
	public String getKey() {
		return key;
	}
}
