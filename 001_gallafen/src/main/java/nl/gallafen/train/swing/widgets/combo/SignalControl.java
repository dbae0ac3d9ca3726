package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a signal.
 */
public final class SignalControl extends BaseComboModel {

	/** The setting the signals are shown under. */
	private final Object setting;

	public static SignalControl create(String label, Object setting) {
		return new SignalControl(label, setting);
	}

	private SignalControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
