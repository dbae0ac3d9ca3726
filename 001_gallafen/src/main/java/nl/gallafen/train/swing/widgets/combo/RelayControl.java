package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a relay.
 */
public final class RelayControl extends BaseComboModel {

	/** The setting the relays are shown under. */
	private final Object setting;

	public static RelayControl create(String label, Object setting) {
		return new RelayControl(label, setting);
	}

	private RelayControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
