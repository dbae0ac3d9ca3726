package nl.gallafen.train.swing.controls.elements;

public final class DecouplerSelector extends ElementSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	public static DecouplerSelector create(String key) {
		return new DecouplerSelector(key, null);
	}

	public static DecouplerSelector create(String key, Object display) {
		return new DecouplerSelector(key, display);
	}

	private DecouplerSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
