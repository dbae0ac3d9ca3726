/*
 * Renders a SocketEndpoint as its local host address. Its tooltip is HTML with two bold-labelled
 * host:port lines, the local endpoint first and the remote endpoint second. Any other item goes to
 * setPlainText.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.io.SocketEndpoint;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.util.Messages;

public final class AddressRenderer extends AbstractRenderer {

	/**
	 * Both label texts are fetched from Messages once, when the class is loaded.
	 */
	private static final String CLIENT_ADDRESS_LABEL = Messages.getMessage("network.client.address");
	private static final String LOCAL_ADDRESS_LABEL = Messages.getMessage("network.local.address");


	@Override
	public Class getValueClass() {
		return SocketEndpoint.class;
	}

	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof SocketEndpoint) {

			SocketEndpoint socket = (SocketEndpoint)item;

			// The same string is used for the visible text and for the first tooltip line.
			String hostAddress = socket.getLocalAddress().getHostAddress();

			// set tooltip with complete address description

			HtmlBuilder html = HtmlBuilder.create();

			html.appendBold(CLIENT_ADDRESS_LABEL);
			html.appendChar(' ');

			html.appendText(hostAddress);
			html.appendChar(':');
			// The port is appended as a number after the colon, which gives the host:port form.
			html.appendInt(socket.getLocalPort());

			html.appendLineBreak();

			html.appendBold(LOCAL_ADDRESS_LABEL);
			html.appendChar(' ');

			html.appendText(socket.getRemoteAddress().getHostAddress());
			html.appendChar(':');
			html.appendInt(socket.getRemotePort());

			label.setText(hostAddress);
			label.setToolTipText(html.toString());

		} else {

			setPlainText(item, label);

		}

	}

}
