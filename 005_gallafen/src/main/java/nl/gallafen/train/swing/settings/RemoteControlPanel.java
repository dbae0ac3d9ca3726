package nl.gallafen.train.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.swing.editor.EditorPanel;
import nl.gallafen.swing.field.CheckInput;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * {@link RemoteControlPanel} is an editor panel for remote control related settings.
 */
public final class RemoteControlPanel extends EditorPanel {

  private final CheckInput wlanMouseField;

  public RemoteControlPanel(final SettingsHost settingsHost) {
    super(Messages.get("remote.control"));
    wlanMouseField = CheckInput.create(false, "Roco WLAN-Multimaus");
    initUi();
  }

  @Override
  protected void buildContent(final JPanel container) {
    final FormPanel form;

    form = FormPanel.createCompactForm(container);
    form.start();
    form.addFill(wlanMouseField.getComponent());
  }

  @Override
  public void load(final ConfigElement parent) {
    // The second argument asks for the section to be created when it is absent, so load and save
    // always work on the same wlan-maus section.
    ConfigElement section = parent.getChild("wlan-maus", true);
    // A missing flag loads as unchecked.
    wlanMouseField.setValue(section.getBooleanValue(false));
  }

  @Override
  public void save(final ConfigElement parent) {
    parent.getChild("wlan-maus", true).setBooleanValue(wlanMouseField.getValue());
  }

}
