package nl.gallafen.train.swing.input.item;

/**
 * Combo box for choosing an accessory.
 */
public final class AccessoryField extends ListChoiceField {

	/** The filter the accessories are chosen under. */
	private final Object filter;

	public static AccessoryField create(String label, Object filter) {
		return new AccessoryField(label, filter);
	}

	/*
	 * constructor
	 */
	private AccessoryField(String label, Object filter) {
		super(label);

		this.filter = filter;
	}
}
