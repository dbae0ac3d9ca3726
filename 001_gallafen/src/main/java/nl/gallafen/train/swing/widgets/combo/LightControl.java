package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a light.
 */
public final class LightControl extends BaseComboModel {

	/** The setting the lights are shown under. */
	private final Object setting;

	public static LightControl create(String label, Object setting) {
		return new LightControl(label, setting);
	}

	private LightControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
