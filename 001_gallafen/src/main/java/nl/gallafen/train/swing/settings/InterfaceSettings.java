/*
 * Settings page for four interface address-group selectors and a serial-server text field. The
 * constructor builds the panel and then applies the station's interface state, so the serial-port
 * label is shown and the server field is enabled only when the station's TrainSettings report a
 * serial interface. applyInterfaceState can be called again from this package to re-apply that
 * state. loadSettings reads each address group as an int, using DEFAULT_ADDRESS when the key is
 * missing, and reads the server text with an empty fallback. saveSettings writes all five values
 * back under the same keys.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.control.InterfaceGroupSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class InterfaceSettings extends SettingsPanel {
	/**
	 * Used by loadSettings as the value for any address-group key that is missing, so an absent
	 * group loads as -1.
	 */
	public static final int DEFAULT_ADDRESS = -1;
	public static final String ACCESSORY_ADDRESS_GROUP_KEY = "interface.accessory.address.group";
	public static final String FEEDBACK_ADDRESS_GROUP_KEY = "interface.feedback.address.group";
	public static final String BLOCK_ADDRESS_GROUP_KEY = "interface.block.address.group";
	public static final String BOOSTER_ADDRESS_GROUP_KEY = "interface.booster.address.group";
	public static final String SERIAL_SERVER_KEY = "interface.serial.server";

	private final InterfaceGroupSelector accessoryAddressGroup = new InterfaceGroupSelector(ACCESSORY_ADDRESS_GROUP_KEY);
	private final InterfaceGroupSelector feedbackAddressGroup = new InterfaceGroupSelector(FEEDBACK_ADDRESS_GROUP_KEY);
	private final InterfaceGroupSelector blockAddressGroup = new InterfaceGroupSelector(BLOCK_ADDRESS_GROUP_KEY);
	private final InterfaceGroupSelector boosterAddressGroup = new InterfaceGroupSelector(BOOSTER_ADDRESS_GROUP_KEY);
	/**
	 * Starts empty, and loadSettings also uses "" when the key is missing, so the field stays
	 * empty until a value has been saved.
	 */
	private final TextInputField serialServer = TextInputField.create(SERIAL_SERVER_KEY, "", false, 32);
	/**
	 * Assigned only in buildPanel from the label that the layout builder returns, and null before
	 * that.
	 */
	private JComponent serialPortLabel;

	public InterfaceSettings(StationFile stationFile) {
		super(Messages.getString("interface"));
		initialize();
		// Runs after initialize(), so the serial controls reflect the station's interface from the
		// start.
		applyInterfaceState(stationFile);
	}

	@Override
	protected void buildPanel(JPanel panel) {
		var builder = LayoutBuilder.create(panel);

		builder.begin();

		// An untitled header row placed before the four group rows.
		builder.add(Messages.getString("interface.address.group")); //$NON-NLS-1$
		builder.add(accessoryAddressGroup.getLabel());
		builder.add(accessoryAddressGroup.getComponent());
		builder.nextRow();
		builder.add(feedbackAddressGroup.getLabel());
		builder.add(feedbackAddressGroup.getComponent());
		builder.nextRow();
		builder.add(blockAddressGroup.getLabel());
		builder.add(blockAddressGroup.getComponent());
		builder.nextRow();
		builder.add(boosterAddressGroup.getLabel());
		builder.add(boosterAddressGroup.getComponent());
		builder.nextRow();
		// The reference returned by builder.add is kept so that applyInterfaceState can hide this
		// label later.
		serialPortLabel = builder.add(Messages.getString("interface.serial.port")); //$NON-NLS-1$
		builder.add(serialServer.getLabel());
		builder.addSpanning(serialServer.getInputComponent());
	}

	/**
	 * Casts the station's settings to TrainSettings, so a station whose settings are of another
	 * type throws ClassCastException here.
	 */
	void applyInterfaceState(StationFile stationFile) {
		var useSerialInterface = ((TrainSettings) stationFile.getSettings()).usesSerialInterface();

		// Guards against being called while serialPortLabel is still null, that is, before
		// buildPanel has assigned it.
		if (serialPortLabel != null)
			serialPortLabel.setVisible(useSerialInterface);

		// The server field is disabled rather than hidden; only the section label's visibility
		// follows the serial flag.
		serialServer.setEnabled(useSerialInterface);
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		// Example: a config with no accessory key sets the accessory selector to DEFAULT_ADDRESS,
		// -1.
		accessoryAddressGroup.setValue(settings.get(ACCESSORY_ADDRESS_GROUP_KEY, DEFAULT_ADDRESS));
		feedbackAddressGroup.setValue(settings.get(FEEDBACK_ADDRESS_GROUP_KEY, DEFAULT_ADDRESS));
		blockAddressGroup.setValue(settings.get(BLOCK_ADDRESS_GROUP_KEY, DEFAULT_ADDRESS));
		boosterAddressGroup.setValue(settings.get(BOOSTER_ADDRESS_GROUP_KEY, DEFAULT_ADDRESS));
		serialServer.setText(settings.get(SERIAL_SERVER_KEY, ""));
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		// Saves the selector's int value, as read back by loadSettings.
		settings.set(ACCESSORY_ADDRESS_GROUP_KEY, accessoryAddressGroup.getModel());
		settings.set(FEEDBACK_ADDRESS_GROUP_KEY, feedbackAddressGroup.getModel());
		settings.set(BLOCK_ADDRESS_GROUP_KEY, blockAddressGroup.getModel());
		settings.set(BOOSTER_ADDRESS_GROUP_KEY, boosterAddressGroup.getModel());
		// The server text is saved exactly as typed, with no trimming.
		settings.set(SERIAL_SERVER_KEY, serialServer.getText());
	}
}
