/*
 * Lists the devices of the connection in an HTML label, each followed by the channels that
 * currently have a measurement. The label is rebuilt from scratch whenever the device list or the
 * measurements change. Other interface changes leave it unchanged.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel that displays a list of devices with measurement values.
 * 
 * 
 */
public class MeasurementInfoPanel extends ObjectListBase {

	private final JLabel infoLabel = new JLabel();

	/**
	 * Creates an instance.
	 * 
	 * @param controller
	 *            The interface of the controller.
	 * @param connection
	 *            The connection to get the devices from.
	 */
	public MeasurementInfoPanel(TrainController controller, Connection2 connection) {
		super(controller, connection);
		buildLayout();
	}

	private void buildLayout() {
		this.panel.setLayout(new BorderLayout());
		this.panel.add(this.infoLabel, BorderLayout.NORTH);
	}

	/**
	 * Both handled modes rebuild the whole text. Any other mode is ignored.
	 */
	@Override
	protected void onChange(InterfaceChange mode) {
		switch (mode) {

		case DEVICES:
			updateText();
			break;

		case MEASUREMENTS:
			updateText();
			break;

		default:
			break;

		}
	}

	/**
	 * Updates the device info.
	 */
	public void updateText() {
		HtmlBuilder html = HtmlBuilder.createWithCapacity(80);
		StringBuilder sb = new StringBuilder();
		boolean firstRow = true;
		// A line break goes between devices but not before the first one, so two devices give two
		// lines with no trailing break.
		for (DeviceEntry entry : (List<DeviceEntry>) getItems()) {
			if (firstRow) {
				firstRow = false;
			} else {
				html.appendLineBreak();
			}
			DeviceRecord record = entry.getDevice();
			html.appendText(record.toString());
			html.appendText(" :");
			for (MeasurementChannel channel : (Iterable<MeasurementChannel>) record.getItems()) {
				ChannelValue val = entry.getMeasurement(channel);
				// Channels without a value are skipped, so a device with no values shows only its
				// name and the colon.
				if (val != null) {
					html.appendChar(' ');
					html.appendText(channel.getName());
					html.appendChar('=');
					// One builder is shared by all channels and must be emptied first, or each
					// value would carry the text of the earlier ones.
					sb.setLength(0);
					channel.appendFormatted(sb, val.getValue());
					html.appendText(sb.toString());
				}
			}
		}
		this.infoLabel.setText(html.toString());
	}

	public void loadState(ConfigElement cfg) {
	}

	public void saveState(ConfigElement cfg) {
	}
}
