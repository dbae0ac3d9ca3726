/*
 * Shows the selected items in an HTML label, one line per item with its bold name, its description
 * and the local port of its endpoints. A null or empty selection clears the label.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import nl.gallafen.io.SocketEndpoints;
import nl.gallafen.train.model.Described;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.config.ConfigElement;

/**
 * Displays a list of devices in HTML.
 * 
 * 
 */
public final class DeviceInfoPanel extends ItemController {

	private final JLabel infoLabel = new JLabel();

	/**
	 * Creates an instance.
	 * 
	 * @param controller
	 *            The interface of the controller.
	 */
	public DeviceInfoPanel(TrainController controller) {
		super(controller);
		buildLayout();
	}

	/**
	 * Creates the GUI for the panel.
	 */
	private void buildLayout() {
		this.panel.setLayout(new BorderLayout());
		this.panel.add(this.infoLabel, BorderLayout.NORTH);
		handleDoubleClick();
	}
	
	@Override
	protected void apply(ImmutableSet selected) {
		if (selected != null && !selected.isEmpty()) {
			// The capacity is only a starting size: 10 plus 20 per item, so three items start at
			// 70 characters.
			HtmlBuilder html = HtmlBuilder.createWithCapacity(10 + selected.size() * 20);
			// Each element of the set must be a Described, or the loop fails with a
			// ClassCastException.
			for (Described described : (Iterable<Described>) selected) {
				SocketEndpoints endpoints = described.getIcon();
				html.appendBold(described.getName());
				html.appendText(" : ");
				html.appendText(described.getDescription());
				html.appendChar(':');
				html.appendInt(endpoints.localPort());
				html.appendLineBreak();
			}
			this.infoLabel.setText(html.toString());
		} else {
			this.infoLabel.setText("");
		}
	}

	/**
	 * Neither state method reads or writes any configuration.
	 */
	public void loadState(ConfigElement cfg) {
	}

	public void saveState(ConfigElement cfg) {
	}
	
}
