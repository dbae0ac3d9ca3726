package nl.gallafen.train.swing.controls.select;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

/**
 * Selector for a sound accessory.
 */
public final class SoundSelector extends DisplayedSelector {

	public static SoundSelector create(String key) {
		return new SoundSelector(key, null);
	}

	public static SoundSelector create(String key, Object display) {
		return new SoundSelector(key, display);
	}

	private SoundSelector(String key, Object display) {
		super(key, display);
	}
}
