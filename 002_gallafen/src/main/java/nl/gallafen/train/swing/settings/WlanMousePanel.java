package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.file.BooleanSetting;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.pane.SettingsPane;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class WlanMousePanel extends SettingsPane {

	private final BooleanSetting wlanCheckBox = BooleanSetting
			.create(false,
					"Roco WLAN-Multimaus");

	/**
	 * The switchable argument is not kept or used by this pane.
	 */
	public WlanMousePanel(Switchable switchable) {
		super(Messages.get("remote.control"));
		initialize();
	}

	@Override
	protected void buildContent(JPanel panel) {
		FormBuilder form = FormBuilder.oneColumn(panel);
		form.begin();
		form.addWide(wlanCheckBox.getComponent());
	}

	@Override
	public void load(ConfigElement settings) {
		// The flag lives in its own "wlan-maus" child node, which is created when missing so a
		// first load reads false.
		ConfigElement wlanSettings = settings.getChild("wlan-maus", true);
		wlanCheckBox.setChecked(wlanSettings.getBoolean(false));
	}

	@Override
	public void store(ConfigElement settings) {
		ConfigElement wlanSettings = settings.getChild("wlan-maus", true);
		// The value is written to the child node itself, not under a key, matching how load reads
		// it.
		wlanSettings.putBoolean(wlanCheckBox.getValue());
	}
}
