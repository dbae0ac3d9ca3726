/*
 * Preferences page that turns remote control on or off and selects the serial port and port type
 * it uses. The enabled checkbox drives the port selector: RemoteControlListener calls
 * updateSerialState on each change, and that method enables the selector only while the box is
 * checked. afterEvent and finishEvent exchange the flag, port name and port type with config under
 * REMOTE_CONTROL_KEY, PORT_SETTING_KEY and PORT_TYPE_KEY.
 */
package nl.gallafen.train.swing.preferences;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.serial.PortType;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.serial.SerialPortSelector;

/**
 * Panel for the remote control settings.
 */
public final class RemoteControlSettingsPanel extends AbstractPreferencesPage {
    public static final String REMOTE_CONTROL_KEY = "remote.control";
    public static final String PORT_NAME_KEY = "port";
    public static final String TYPE_NAME_KEY = "type";
    public static final String PORT_SETTING_KEY = "remote.control.port";
    public static final String PORT_TYPE_KEY = "remote.control.port.type";

    /**
     * Starts unchecked; the string given here differs from REMOTE_CONTROL_KEY, under which the
     * flag is stored.
     */
    private final CheckBoxSetting enabledBox = CheckBoxSetting.createLabeled("remote.control.enabled", false);
    private final SerialPortSelector portSelector = new SerialPortSelector(true);


    /**
     * Creates the remote control settings panel.
     */
    public RemoteControlSettingsPanel() {
        super(Messages.get("remote.control"));

        buildPanel();
    }

    @Override
    protected void populate(JPanel panel) {
        // Registered while building, so the selector follows the checkbox from then on.
        enabledBox.addListener(new RemoteControlListener(this));
        FormLayout formLayout = new FormLayout("right:default, 4dlu, left:default, 4dlu, left:default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(formLayout, panel);
        builder.setDefaultDialogBorder();

        builder.append(enabledBox.getLabel());
        builder.append(enabledBox.getComponent());
        builder.nextLine();

        builder.appendSeparator(Messages.get("interface.serial"));
        builder.append(portSelector.getLabel());
        builder.append(portSelector.getCombo());
        builder.append(portSelector.getRefreshButton());
    }

    void updateSerialState() {
        boolean enabled = enabledBox.isChecked();
        portSelector.setEnabled3(enabled);
    }

    @Override
    public void afterEvent(ConfigElement config) {
        // All three values are read before any widget changes; a missing port type falls back to
        // RS232.
        boolean enabled = config.getBoolean(REMOTE_CONTROL_KEY, false);
        String port = config.getString(PORT_SETTING_KEY, "");
        PortType type = config.getEnum(PORT_TYPE_KEY, PortType.RS232);
        enabledBox.setChecked(enabled);
        portSelector.setSelection(port, type);

        // Called explicitly so the selector's enabled state matches the loaded flag whether or not
        // setChecked raises a change event.
        updateSerialState();
    }

    @Override
    public void finishEvent(ConfigElement config) {
        // Stores the selector's current name and type, the mirror of afterEvent.
        config.setBoolean(REMOTE_CONTROL_KEY, enabledBox.isChecked());
        config.setString(PORT_SETTING_KEY, portSelector.getSelectedName());
        config.setEnum(PORT_TYPE_KEY, portSelector.getSelectedType());
    }
}
