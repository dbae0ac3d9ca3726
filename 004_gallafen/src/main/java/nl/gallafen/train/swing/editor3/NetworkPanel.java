/*
 * A small status panel showing a connection icon with the client count. Its tooltip and a
 * toggleable clients window describe the server and the connected clients. NetworkChangeListener
 * passes each layout report to updateClients, which rebuilds the label, the tooltip and the window
 * title. When the clients set is null, updateClients hides the panel and closes the window.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.net.Inet4Address;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.io.SocketEndpoints;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.events.ReportListener;
import nl.gallafen.train.model.Described;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.ToggleWindow;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;

public final class NetworkPanel extends FormPanel implements ItemOverview {

	private static final Border panelBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4));
	private static final String serverTitle = Messages.get("network.server");
	private static final String clientsTitle = Messages.get("network.clients");

	private final JLabel iconLabel = new JLabel();
	private static final Icon connectionIcon = IconLookup.get("connection", IconSize.SMALL);

	private final ReportListener networkListener;

	private ToggleWindow clientsWindow;

	public NetworkPanel(final TrainController controller) {
		networkListener = new NetworkChangeListener(this);
		iconLabel.setIcon(connectionIcon);
		iconLabel.addMouseListener(new DoubleClickListener(this));

		clientsWindow = new OpenItemAction(this, controller, clientsTitle, "window.clients", controller);

		final FormLayout layout = new FormLayout("left:default");
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
		builder.setBorder(panelBorder);
		builder.append(iconLabel);

		final Layout model = controller.getState();
		// The listener is registered first, and the current state is then applied at once, so the
		// panel is filled without waiting for the next report.
		model.addListener(networkListener);
		updateClients(model.getServer(), model.getClients());
	}

	protected void closeWindow() {
		clientsWindow.toggle();
	}

	public void updateClients(final Labelled server, final ImmutableSet clients) {
		// A null clients set hides the panel and resets the window. An empty set still shows the
		// panel, labelled with a count of 0 and no client lines.
		if (clients == null) {
			panel.setVisible(false);
			clientsWindow.setTitle(clientsTitle);
			clientsWindow.closeWindow();
		} else {
			final int num = clients.size();
			final String label = clientsTitle + ": " + num;
			iconLabel.setText(label);

			final StringBuilder text = new StringBuilder(64);
			// The capacity is only a size hint, growing by 32 per client. It does not limit the
			// tooltip.
			final HtmlBuilder tip = HtmlBuilder.createWithCapacity(64 + num * 32);

			if (server != null) {
				final String name = server.getName();
				// The value of getPriority is shown as the server port.
				final int port = server.getPriority();
				text.append(name);
				tip.appendBold(name);

				final ImmutableSet interfaces = server.getImage();

				boolean first = true;
				text.append(" (");
				tip.appendText(" (");
				for (final Object obj : interfaces) {
					final InetAddress address = (InetAddress) obj;
					// Only IPv4 addresses are listed, separated by '/'. For example, name hub,
					// IPv4 interfaces A and B, port 9000 and two clients give the title hub
					// (A/B:9000) → followed by the clients title and ": 2". With no IPv4
					// interface, the title reads hub (:9000) →.
					if (address instanceof Inet4Address) {
						final String value = address.getHostAddress();
						if (first) {
							first = false;
						} else {
							text.append('/');
							tip.appendChar('/');
						}
						text.append(value);
						tip.appendText(value);
					}
				}

				text.append(':');
				text.append(port);
				text.append(") \u2192 ");

				tip.appendChar(':');
				tip.appendInt(port);
				tip.appendText(") ");
				tip.appendLineBreak();
			}
			text.append(label);

			clientsWindow.setTitle(text.toString());

			if (num > 0) {
				for (final Object obj : clients) {
					final Described client = (Described) obj;

					// Each client must supply non-null endpoints, because the local port is read
					// from them.
					final SocketEndpoints endpoints = client.getIcon();
					tip.appendLineBreak();
					tip.appendBold(client.getName());

					tip.appendText(" (");
					tip.appendText(client.getDescription());
					tip.appendChar(':');
					tip.appendInt(endpoints.localPort());
					tip.appendText(")");
				}
			}

			iconLabel.setToolTipText(tip.toString());
			panel.setVisible(true);
		}
	}

	public void showDetails() {
		clientsWindow.restoreVisibility();
	}

	public void hideDetails() {
		clientsWindow.saveVisibility();
	}

	/**
	 * Opens the clients window.
	 */
	public void openSelectedItem() {
		clientsWindow.open();
	}
}
