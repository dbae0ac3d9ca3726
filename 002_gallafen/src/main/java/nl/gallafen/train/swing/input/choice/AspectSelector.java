package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a aspect.
 */
public final class AspectSelector extends ItemSelectorBase {

	/**
	 * The setting that the aspects are shown with, or null for none.
	 */
	private final Object display;

	public static AspectSelector create(String key) {
		return new AspectSelector(key, null);
	}

	public static AspectSelector create(String key, Object display) {
		return new AspectSelector(key, display);
	}

	private AspectSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
