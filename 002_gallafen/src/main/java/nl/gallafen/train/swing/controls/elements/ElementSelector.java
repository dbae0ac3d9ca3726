package nl.gallafen.train.swing.controls.elements;

/**
 * Selector for an element of the layout, such as an aspect.
 */
public final class ElementSelector extends ElementSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	public static ElementSelector create(String key) {
		return new ElementSelector(key, null);
	}

	public static ElementSelector create(String key, Object display) {
		return new ElementSelector(key, display);
	}

	private ElementSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
