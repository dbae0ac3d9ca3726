package nl.gallafen.swing.label2;

import java.net.InetAddress;

import javax.swing.JLabel;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code InetAddress} content as a {@code JLabel}, with the
 * host address as text and the host name as tooltip.</p>
 *
 * @see javax.swing.JLabel
 */
public final class InetAddressRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	@Override
	public Class getType() {
		return InetAddress.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget style) {
		// The host address is the text, and the host name is the tooltip.
		if (value instanceof InetAddress) {
			InetAddress ia = (InetAddress)value;
			label.setText(ia.getHostAddress());
			// toString never performs a lookup; the part before '/' is the host name when already known.
			String known = ia.toString();
			known = known.substring(0, known.indexOf('/'));
			label.setToolTipText(known.length() == 0 ? ia.getHostAddress() : known);
		} else {
			renderDefault(value, label);
		}
	}

}
