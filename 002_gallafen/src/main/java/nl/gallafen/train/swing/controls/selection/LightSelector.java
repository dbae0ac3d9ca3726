package nl.gallafen.train.swing.controls.selection;

/**
 * Selector for a light.
 */
public final class LightSelector extends ItemSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	public static LightSelector create(String key) {
		return new LightSelector(key, null);
	}

	public static LightSelector create(String key, Object display) {
		return new LightSelector(key, display);
	}

	private LightSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
