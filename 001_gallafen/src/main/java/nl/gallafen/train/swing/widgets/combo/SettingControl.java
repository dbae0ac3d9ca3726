package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing an item that is shown under a setting.
 */
public abstract class SettingControl extends BaseComboModel {

	/** The setting the items are shown under. */
	private final Object setting;

	protected SettingControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
