package nl.gallafen.train.swing.controls.select;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a sound accessory.
 */
public final class SoundSelector extends ItemSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	public static SoundSelector create(String key) {
		return new SoundSelector(key, null);
	}

	public static SoundSelector create(String key, Object display) {
		return new SoundSelector(key, display);
	}

	private SoundSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
