/*
 * Renders a SocketEndpoints value as its local host address, with an HTML tooltip of two lines,
 * each a bold label followed by address:port. Any other value falls back to renderDefault. The
 * single label inherited from LabelRenderer is rewritten on every call.
 */
package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.Messages;
import nl.gallafen.io.SocketEndpoints;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code SocketEndpoints} content as a {@code JLabel}.</p>
 *
 * <p>The text is the client address; the tooltip shows the client and local
 * addresses with their ports.</p>
 *
 * @see javax.swing.JLabel
 */
public final class NetworkAddressRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	/**
	 * Looked up once, when the class is initialised, and reused for every tooltip.
	 */
	private static final String CLIENT_ADDRESS_LABEL = Messages.get("network.client.address");
	private static final String LOCAL_ADDRESS_LABEL = Messages.get("network.local.address");

	@Override
	public Class getType() {
		return SocketEndpoints.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		if (value instanceof SocketEndpoints) {
			SocketEndpoints sn = (SocketEndpoints)value;
			String local = sn.localAddress().getHostAddress();

			HtmlBuilder tip = HtmlBuilder.create();
			tip.appendBold(CLIENT_ADDRESS_LABEL);
			tip.appendChar(' ');
			tip.appendText(local);
			tip.appendChar(':');
			tip.appendInt(sn.localPort());
			tip.appendLineBreak();
			tip.appendBold(LOCAL_ADDRESS_LABEL);
			tip.appendChar(' ');
			tip.appendText(sn.remoteAddress().getHostAddress());
			tip.appendChar(':');
			tip.appendInt(sn.remotePort());

			label.setText(local);
			label.setToolTipText(tip.toString());
		} else {
			renderDefault(value, label);
		}
	}

}
