package nl.gallafen.train.swing.controls.elements;

public final class CrossingSelector extends ElementSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	public static CrossingSelector create(String key) {
		return new CrossingSelector(key, null);
	}

	public static CrossingSelector create(String key, Object display) {
		return new CrossingSelector(key, display);
	}

	private CrossingSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
