/*
 * Preferences page for the network mode and the server host and port. Whether its fields are
 * enabled depends on two inputs: whether the loaded Central reports being networked, and the
 * selected NetworkMode. updateFieldStates derives all of these states and runs at construction,
 * after each config load, and through NetworkChangeListener whenever the mode combo changes.
 */
package nl.gallafen.train.swing.preferences;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.choice.TextSetting;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.model.NetworkMode;
import nl.gallafen.train.swing.editor3.ModeComboModel;

/**
 * The Panel for managing network settings.
 */
public class NetworkSettingsPanel extends AbstractPreferencesPage {
    /**
     * Used both as the port field's initial value and as the fallback when the config has no port.
     */
    public static final int DEFAULT_PORT = 7120;
    public static final String MODE_KEY = "network.mode";
    public static final String HOST_KEY = "network.server.host";
    public static final String PORT_KEY = "network.server.port";

    private final ModeComboModel modeSelector = new ModeComboModel(MODE_KEY);
    private final TextSetting hostField = TextSetting.create(HOST_KEY, "localhost", false, 32);
    private final FontSizeChooser portField = FontSizeChooser.ofNamed(PORT_KEY, DEFAULT_PORT);

    private final CentralLoader controller;


    /**
     * Creates the network settings panel.
     *
     * @param controller to get the networking status.
     */
    public NetworkSettingsPanel(final CentralLoader controller) {
        super(Messages.get("network"));

        // Assigned before buildPanel and updateFieldStates, because isActive dereferences it.
        this.controller = controller;

        buildPanel();

        updateFieldStates();
    }

    /**
     * False while the controller has no Central, so every field stays disabled until a networked
     * Central is present.
     */
    public boolean isActive() {
        final Central central = controller.getCentral();
        return central != null && central.isNetworked();
    }

    @Override
    protected void populate(JPanel panel) {
        modeSelector.setChangeListener(new NetworkChangeListener(this));
        // Five columns: labels, gap, field, gap, growing field; the host field spans columns three
        // to five, while the port field takes only column three.
        FormLayout formLayout = new FormLayout("right:default, 4dlu, left:default, 4dlu, left:default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(formLayout, panel);
        builder.setDefaultDialogBorder();

        builder.append(modeSelector.getLabel());
        builder.append(modeSelector.getCombo());
        // nextLine ends the mode row, so the separator titled from the network.server message
        // starts on a row of its own.
        builder.nextLine();

        builder.appendSeparator(Messages.get("network.server"));
        builder.append(hostField.getLabel());
        builder.append(hostField.getComponent(), 3);
        builder.append(portField.getLabel());
        builder.append(portField.getComponent());
    }

    /**
     * Example: networked with a client mode enables host and port; networked with stand-alone
     * enables neither; networked with a mode that is neither enables only the port. When not
     * networked, everything, the mode combo included, is disabled.
     */
    void updateFieldStates() {
        boolean active = isActive();
        NetworkMode mode = modeSelector.getValue();

        modeSelector.setEnabled3(active);

        hostField.setEnabled(active && mode.isClient());
        portField.setEnabled3(active && ! mode.isStandAlone());
    }

    @Override
    public void afterEvent(ConfigElement config) {
        modeSelector.setValue(config.getEnum(MODE_KEY, NetworkMode.STAND_ALONE));
        hostField.setValue(config.getString(HOST_KEY, ""));
        portField.setValue(config.getInt(PORT_KEY, DEFAULT_PORT));

        // Recomputed after loading so the enabled states follow the loaded mode.
        updateFieldStates();
    }

    @Override
    public void finishEvent(ConfigElement config) {
        // Writes the three values under the keys afterEvent reads, storing the mode as an enum.
        config.setEnum(MODE_KEY, modeSelector.getValue());
        config.setString(HOST_KEY, hostField.getValue());
        config.setInt(PORT_KEY, portField.getValue());
    }
}
