package nl.gallafen.train.model;

/**
 * What the user may do with the items of a registry in its table: whether they may be edited
 * together, such as selecting or clearing them all.
 */
public final class RegistrySettings {

	/**
	 * The settings of a registry whose items may be edited.
	 */
	public static final RegistrySettings EDITABLE = new RegistrySettings(true);

	/**
	 * The settings of a registry whose items may not be edited.
	 */
	public static final RegistrySettings LOCKED = new RegistrySettings(false);

	private final boolean editable;

	private RegistrySettings(boolean editable) {
		this.editable = editable;
	}

	public static RegistrySettings of(boolean editable) {
		return editable ? EDITABLE : LOCKED;
	}

	public boolean isEditable() {
		return editable;
	}
}
