/*
 * Edits the operational mode plus the server host and port, reading and writing them under the
 * three key constants of a ConfigElement. The constructor first limits the selectable modes to
 * what the device allows, then shows or hides the network header to match. After that, the mode
 * choice's change listener keeps the header in step. updateVisibility uses hostRow, which only
 * buildPanel assigns, so the panel must be built before updateVisibility runs.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.device.Device;
import nl.gallafen.train.device.DeviceHolder;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.train.swing.editor3.VehicleTypeChoice;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Settings pane that lets the user pick an {@link OperationalMode} and the
 * server host/port that apply to that mode.
 */
public final class ServerSettingsPanel extends SettingsPanel {

	public static final String MODE_KEY = "operational.mode";
	public static final String HOST_KEY = "network.server.host";
	public static final String PORT_KEY = "network.server.port";
	/**
	 * Used both as the port field's start value and as the fallback when no port is stored.
	 */
	public static final int DEFAULT_PORT = 7120;

	private final VehicleTypeChoice modeState = new VehicleTypeChoice(
			MODE_KEY);

	private final TextInputField hostField = TextInputField.create(HOST_KEY, "localhost",
			false, 32);

	private final IntField portField = IntField
			.create(PORT_KEY, DEFAULT_PORT);

	private JComponent hostRow;

	public ServerSettingsPanel(DeviceHolder callback) {
		super(Messages.get("operational.mode"));
		initialize();
		updateFromDevice(callback);
		updateVisibility();
	}

	/**
	 * Limits the selectable modes to the ones the device allows. When not all
	 * modes are allowed, a selected master or server mode is replaced by
	 * stand-alone.
	 */
	public void updateFromDevice(DeviceHolder callback) {
		Device info = (Device) callback.getDevice();
		if (info.supportsAllModes()) {
			modeState.setAllTypes();
		} else {
			// A device that does not allow all modes is limited to view modes when it is
			// view-only, and to basic modes otherwise.
			if (info.isViewOnly()) {
				modeState.setViewTypes();
			} else {
				modeState.setBasicTypes();
			}

			// Master and server are not offered here, so fall back to
			// stand-alone.
			OperationalMode opMode = (OperationalMode) modeState
					.getSelected();
			// Example: a SERVER selection on a device without all modes becomes STAND_ALONE, and
			// the network header is hidden again.
			if (opMode.isMaster() || opMode.isServer()) {
				modeState.setSelected(OperationalMode.STAND_ALONE);
				updateVisibility();
			}
		}
	}

	@Override
	protected void buildPanel(JPanel panel) {
		modeState.addChangeListener(e -> {
			updateVisibility();
		});

		FormBuilder form = FormBuilder.twoColumns(panel);
		form.begin();
		form.add(modeState.getLabel());
		form.add(modeState.getComboBox());
		form.nextRow();

		hostRow = form.addHeader(Messages.get("network.server"));
		form.add(hostField.getLabel());
		form.addWide(hostField.getInputComponent());
		form.add(portField.getLabel());
		form.add(portField.getInputComponent());
	}

	/**
	 * Shows and enables only the network settings required by the current
	 * operational mode.
	 */
	private void updateVisibility() {
		switch ((OperationalMode) modeState.getSelected()) {
			case STAND_ALONE:
			case VIEW:
				hostRow.setVisible(false);
				hostField.setEnabled(false);
				portField.setEnabled(false);
				break;

			case CLIENT:
			case MASTER:
				hostRow.setVisible(true);
				hostField.setEnabled(true);
				portField.setEnabled(true);
				break;

			// In server mode the port stays editable while the host field is disabled.
			case SERVER:
				hostRow.setVisible(true);
				hostField.setEnabled(false);
				portField.setEnabled(true);
				break;
		}
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		OperationalMode opMode = settings
				.getEnum(MODE_KEY, OperationalMode.STAND_ALONE);
		// A missing key, or a stored mode that the current device does not offer, ends up as
		// STAND_ALONE.
		if (!modeState.isAvailable(opMode)) {
			opMode = OperationalMode.STAND_ALONE;
		}
		modeState.setSelected(opMode);

		hostField.setText(settings.getString(HOST_KEY, ""));
		portField.setValue(settings.getInt(PORT_KEY, DEFAULT_PORT));
		updateVisibility();
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		settings.setEnum(MODE_KEY, (Enum) modeState.getSelected());
		// Surrounding spaces are trimmed before saving, so " host " is stored as "host".
		settings.putString(HOST_KEY, hostField.getText().trim());
		settings.putInt(PORT_KEY, portField.getValue());
	}
}
