/*
 * Settings page for the operational mode and a network server's host and port. The station's
 * TrainSettings decide which group of modes the selector offers: server, view or client.
 * updateFieldStates then shows or enables the server host and port to match the selected mode, and
 * a ModeChangeListener reruns it on each selector change. loadSettings falls back to STAND_ALONE
 * when the stored mode is missing or not offered. saveSettings writes the mode, the trimmed host
 * and the port.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.editor5.ConnectionModes;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class OperationalModeSettings extends SettingsPanel {
	/**
	 * Used both as the port field's initial value and as loadSettings' fallback when the port key
	 * is missing.
	 */
	public static final int DEFAULT_PORT = 7120;
	public static final String MODE_KEY = "operational.mode";
	public static final String SERVER_HOST_KEY = "network.server.host";
	public static final String SERVER_PORT_KEY = "network.server.port";

	private final ConnectionModes modeSelector = new ConnectionModes(MODE_KEY);
	/**
	 * Starts as "localhost", but loadSettings falls back to "" when the key is missing, so loading
	 * such a config empties the field.
	 */
	private final TextInputField serverHostField = TextInputField.create(SERVER_HOST_KEY, "localhost", false, 32);
	private final IntField serverPortField = IntField.create(SERVER_PORT_KEY, DEFAULT_PORT);
	/**
	 * Assigned only by buildPanel; updateFieldStates dereferences it, so that method needs
	 * buildPanel to have run first.
	 */
	private JComponent serverPanel;

	public OperationalModeSettings(StationFile stationFile) {
		super(Messages.getString("operational.mode"));
		initialize();
		// applyConnectionMode can change the offered modes, and the following updateFieldStates
		// syncs the fields even when the selection did not change.
		applyConnectionMode(stationFile);
		updateFieldStates();
	}

	public void applyConnectionMode(StationFile stationFile) {
		var trainSettings = (TrainSettings) stationFile.getSettings();

		// The server branch keeps whatever is selected, while the view and client branches reset a
		// server or master selection as shown below.
		if (trainSettings.isServerMode()) {
			modeSelector.setServerModes();
		} else {
			if (trainSettings.isViewMode()) {
				modeSelector.setViewModes();
			} else {
				modeSelector.setClientModes();
			}

			var mode = modeSelector.getSelection();

			// Fall back to stand-alone when the selected mode is not offered here
			if (mode.isServer() || mode.isMaster()) {
				modeSelector.setSelection(OperationalMode.STAND_ALONE);
				// Refreshes the fields right away after this programmatic selection change.
				updateFieldStates();
			}
		}
	}

	@Override
	protected void buildPanel(JPanel panel) {
		// The listener is registered while the panel is built, so every later selection change
		// reaches updateFieldStates.
		modeSelector.addChangeListener(new ModeChangeListener(this));

		var builder = LayoutBuilder.create(panel);

		builder.begin();
		builder.add(modeSelector.getLabel());
		builder.add(modeSelector.getComponent());

		builder.nextRow();
		// The label reference is kept so that updateFieldStates can hide the whole server row
		// label.
		serverPanel = builder.add(Messages.getString("network.server"));
		builder.add(serverHostField.getLabel());
		builder.addSpanning(serverHostField.getInputComponent());
		builder.add(serverPortField.getLabel());
		builder.add(serverPortField.getInputComponent());
	}

	void updateFieldStates() {
		var mode = modeSelector.getSelection();

		// STAND_ALONE and VIEW hide the server label and disable both fields; CLIENT and MASTER
		// show it and enable both; SERVER shows it, enabling only the port and leaving the host
		// disabled.
		switch (mode) {
		case STAND_ALONE:
		case VIEW:
			serverPanel.setVisible(false);
			serverHostField.setEnabled(false);
			serverPortField.setEnabled(false);
			break;
		case CLIENT:
		case MASTER:
			serverPanel.setVisible(true);
			serverHostField.setEnabled(true);
			serverPortField.setEnabled(true);
			break;
		case SERVER:
			serverPanel.setVisible(true);
			serverHostField.setEnabled(false);
			serverPortField.setEnabled(true);
			break;
		}
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		var mode = settings.get(MODE_KEY, OperationalMode.STAND_ALONE);

		// A stored mode that the current mode group does not offer is replaced by STAND_ALONE, so
		// the selector never receives a mode it lacks.
		if (!modeSelector.contains(mode))
			mode = OperationalMode.STAND_ALONE;

		modeSelector.setSelection(mode);

		serverHostField.setText(settings.get(SERVER_HOST_KEY, ""));
		serverPortField.setValue(settings.get(SERVER_PORT_KEY, DEFAULT_PORT));

		// Called explicitly because the selection may have changed during loading.
		updateFieldStates();
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		settings.set(MODE_KEY, modeSelector.getSelection());
		// The host is trimmed, so leading or trailing spaces never reach the config; the port is
		// saved as entered.
		settings.set(SERVER_HOST_KEY, serverHostField.getText().trim());
		settings.set(SERVER_PORT_KEY, serverPortField.getValue());
	}
}
