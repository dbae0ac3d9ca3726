package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a sound.
 */
public final class SoundControl extends BaseComboModel {

	/** The setting the sounds are shown under. */
	private final Object setting;

	public static SoundControl create(String label, Object setting) {
		return new SoundControl(label, setting);
	}

	private SoundControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
