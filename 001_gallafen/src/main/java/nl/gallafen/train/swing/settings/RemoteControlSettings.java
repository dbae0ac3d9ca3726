/*
 * Shows a single checkbox, unchecked by default, and stores its state as the boolean value of the
 * "wlan-maus" child element instead of under a keyed entry like the other pages.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

final public class RemoteControlSettings extends SettingsPanel {
	private final BooleanField wlanMouseCheckbox = BooleanField.create(false, "Roco WLAN-Multimaus"); //$NON-NLS-1$

	public RemoteControlSettings(RemoteManager remoteControl) {
		super(Messages.getString("remote.control"));
		initialize();
	}

	@Override
	protected void buildPanel(JPanel panel) {
		var builder = LayoutBuilder.createCompact(panel);

		builder.begin();
		builder.addSpanning(wlanMouseCheckbox.getInputComponent());
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		// Load and save use the same child name, so the value round-trips; when nothing is stored,
		// the checkbox reads as false.
		var wlanElement = settings.getChild("wlan-maus", true); //$NON-NLS-1$
		wlanMouseCheckbox.setValue(wlanElement.getBooleanValue(false));
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		settings.getChild("wlan-maus", true).setBooleanValue(wlanMouseCheckbox.getValue()); //$NON-NLS-1$
	}
}
