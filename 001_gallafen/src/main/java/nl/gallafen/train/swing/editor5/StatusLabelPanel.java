/*
 * Shows one HTML line per server session in a single label, with host, label and status of each;
 * an empty or null list clears the label.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import nl.gallafen.codec.DataObject;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.config.ConfigElement;

public final class StatusLabelPanel extends ControllerPanel {

	private final JLabel label;
	
	public StatusLabelPanel(MainFrame context) {
		super(context);
		this.label = new JLabel();
		buildLayout();
	}

	private void buildLayout() {
		getContentPanel().add(this.label, BorderLayout.NORTH);
		refresh();
	}

	@Override
	protected void applyItems(ImmutableList items) {
		if (items == null || items.isEmpty()) {
			this.label.setText("");
		}
		else {
			// The capacity is only a size hint of 10 plus 20 per server, 70 for three, and the
			// builder can grow past it.
			HtmlBuilder builder = HtmlBuilder.createWithCapacity(10 + items.size() * 20);
			// Every item must be a ServerSession, or the loop throws ClassCastException.
			for (ServerSession server : (Iterable<ServerSession>) items) {
				DataObject details = server.getDetails();
				builder.appendObject(server.getHost());
				builder.append(" : ");
				builder.append(server.getLabel());
				builder.append(':');
				builder.appendObject(details.getStatus());
				builder.appendLineBreak();
			}
			this.label.setText(builder.toString());
		}
	}

	@Override
	public void loadState(ConfigElement context) { }

	@Override
	public void saveState(ConfigElement context) { }

}
