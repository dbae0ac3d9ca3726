package nl.gallafen.train.swing.widgets.combo;

/**
 * Combo box for choosing a light.
 */
public final class LightControl extends SettingControl {

	public static LightControl create(String label, Object setting) {
		return new LightControl(label, setting);
	}

	private LightControl(String label, Object setting) {
		super(label, setting);
	}
}
