/*
 * Settings panel with a single boolean field, loaded from and saved to a child element named
 * wlan-maus of the given configuration element.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * {@link RemoteControlPanel} is an editor panel for remote control related settings.
 */
public final class RemoteControlPanel extends SettingsPanel {

  private final BooleanField wlanMouseField;

  public RemoteControlPanel(final SettingsHost settingsHost) {
    super(Messages.get("remote.control"));
    // Created before initialize(), so the field is already set if initialize() lays out the panel
    // through buildPanel.
    wlanMouseField = BooleanField.create(false, "Roco WLAN-Multimaus");
    initialize();
  }

  @Override
  protected void buildPanel(final JPanel container) {
    final LayoutBuilder form;

    form = LayoutBuilder.createCompact(container);
    form.begin();
    form.addSpanning(wlanMouseField.getInputComponent());
  }

  @Override
  public void loadSettings(final ConfigElement parent) {
    ConfigElement section = parent.getChild("wlan-maus", true);
    // A missing value reads as false, the same value the field starts with.
    wlanMouseField.setValue(section.getBooleanValue(false));
  }

  @Override
  public void saveSettings(final ConfigElement parent) {
    parent.getChild("wlan-maus", true).setBooleanValue(wlanMouseField.getValue());
  }

}
