package nl.gallafen.train.swing.widgets.combo;

/**
 * Combo box for choosing a signal.
 */
public final class SignalControl extends SettingControl {

	public static SignalControl create(String label, Object setting) {
		return new SignalControl(label, setting);
	}

	private SignalControl(String label, Object setting) {
		super(label, setting);
	}
}
