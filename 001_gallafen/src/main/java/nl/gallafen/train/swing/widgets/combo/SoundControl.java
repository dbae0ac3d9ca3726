package nl.gallafen.train.swing.widgets.combo;

/**
 * Combo box for choosing a sound.
 */
public final class SoundControl extends SettingControl {

	public static SoundControl create(String label, Object setting) {
		return new SoundControl(label, setting);
	}

	private SoundControl(String label, Object setting) {
		super(label, setting);
	}
}
