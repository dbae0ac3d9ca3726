package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a car.
 */
public final class CarSelector extends ItemSelectorBase {

	/**
	 * The setting that the cars are shown with, or null for none.
	 */
	private final Object display;

	public static CarSelector create(String key) {
		return new CarSelector(key, null);
	}

	public static CarSelector create(String key, Object display) {
		return new CarSelector(key, display);
	}

	private CarSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
