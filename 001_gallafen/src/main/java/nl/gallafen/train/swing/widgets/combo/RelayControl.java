package nl.gallafen.train.swing.widgets.combo;

/**
 * Combo box for choosing a relay.
 */
public final class RelayControl extends SettingControl {

	public static RelayControl create(String label, Object setting) {
		return new RelayControl(label, setting);
	}

	private RelayControl(String label, Object setting) {
		super(label, setting);
	}
}
