/*
 * Stores a single checkbox value as a boolean in the "wlan-maus" child of the settings, loading it
 * with false as the default. Loading and saving both ask for that child with the same arguments,
 * so they read and write the same element.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class WlanMousePanel extends SettingsPanel {

	/**
	 * The checkbox starts unchecked until loadSettings sets it.
	 */
	private final BooleanField wlanCheckBox = BooleanField
			.create(false,
					"Roco WLAN-Multimaus");

	public WlanMousePanel(Switchable switchable) {
		super(Messages.get("remote.control"));
		initialize();
	}

	@Override
	protected void buildPanel(JPanel panel) {
		FormBuilder form = FormBuilder.oneColumn(panel);
		form.begin();
		form.addWide(wlanCheckBox.getInputComponent());
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		ConfigElement wlanSettings = settings.getChild("wlan-maus", true);
		wlanCheckBox.setValue(wlanSettings.getBoolean(false));
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		ConfigElement wlanSettings = settings.getChild("wlan-maus", true);
		wlanSettings.putBoolean(wlanCheckBox.getValue());
	}
}
