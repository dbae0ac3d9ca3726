/*
 * Preferences page for connecting automatically and for the address groups of accessories,
 * feedback and blocks. Each AddressGroupSelector is given the config key its value is saved under.
 * afterEvent loads the checkbox and the three group numbers from config, and finishEvent writes
 * them back under the same keys.
 */
package nl.gallafen.train.swing.preferences;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;
import nl.gallafen.train.swing.settings.AddressGroupSelector;

/**
 * Panel for managing interface settings.
 */
public class InterfaceSettingsPanel extends AbstractPreferencesPage {
    public static final String CONNECT_AUTO_KEY = "interface.connect.auto";
    public static final String ACCESSORY_GROUP_KEY = "interface.accessory.address.group";
    public static final String FEEDBACK_GROUP_KEY = "interface.feedback.address.group";
    public static final String BLOCK_GROUP_KEY = "interface.block.address.group";
    /**
     * Fallback group value when a key is absent; it goes to the selectors unchanged, and
     * finishEvent later stores whatever getGroupValue returns.
     */
    public static final int NO_ADDRESS = -1;

    private final JCheckBox connectBox = new JCheckBox();
    private final AddressGroupSelector accessoryAddresses = new AddressGroupSelector(ACCESSORY_GROUP_KEY);
    private final AddressGroupSelector feedbackAddresses = new AddressGroupSelector(FEEDBACK_GROUP_KEY);
    private final AddressGroupSelector blockAddresses = new AddressGroupSelector(BLOCK_GROUP_KEY);


    /**
     * Creates the interface settings panel.
     */
    public InterfaceSettingsPanel() {
        // buildPanel runs after super returns, when the field initializers have created the
        // checkbox and selectors.
        super(Messages.get("interface"));

        buildPanel();
    }

    @Override
    protected void populate(JPanel panel) {
        // No initial selection is set here; afterEvent supplies false whenever the key is missing.
        Localizer.applyTo(connectBox, CONNECT_AUTO_KEY);

        // Same three-column form: the checkbox spans all columns, and each selector places its
        // label in the first column and its combo in the third.
        FormLayout layout = new FormLayout("right:default, 4dlu, left:default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        builder.append(connectBox, 3);
        builder.appendSeparator();
        builder.append(accessoryAddresses.getLabel());
        builder.append(accessoryAddresses.getCombo());
        builder.append(feedbackAddresses.getLabel());
        builder.append(feedbackAddresses.getCombo());
        builder.append(blockAddresses.getLabel());
        builder.append(blockAddresses.getCombo());
    }

    @Override
    public void afterEvent(ConfigElement config) {
        // Example: a config without the block key passes NO_ADDRESS, -1, to
        // blockAddresses.setGroupValue.
        connectBox.setSelected(config.getBoolean(CONNECT_AUTO_KEY, false));
        accessoryAddresses.setGroupValue(config.getInt(ACCESSORY_GROUP_KEY, NO_ADDRESS));
        feedbackAddresses.setGroupValue(config.getInt(FEEDBACK_GROUP_KEY, NO_ADDRESS));
        blockAddresses.setGroupValue(config.getInt(BLOCK_GROUP_KEY, NO_ADDRESS));
    }

    @Override
    public void finishEvent(ConfigElement config) {
        // Mirror of afterEvent, key for key.
        config.setBoolean(CONNECT_AUTO_KEY, connectBox.isSelected());
        config.setInt(ACCESSORY_GROUP_KEY, accessoryAddresses.getGroupValue());
        config.setInt(FEEDBACK_GROUP_KEY, feedbackAddresses.getGroupValue());
        config.setInt(BLOCK_GROUP_KEY, blockAddresses.getGroupValue());
    }
}
