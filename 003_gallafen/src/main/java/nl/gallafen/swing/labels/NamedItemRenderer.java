package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.communication.iface.MacAddress;

/**
 * Renders a MAC address with colon separators
 */

public final class NamedItemRenderer extends AbstractRenderer {

	public NamedItemRenderer() {
		super(0);
	}

	@Override
	public Class getValueClass() {
		return MacAddress.class;
	}

	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {
		
		// format("", ":") joins the address bytes with colons; anything else, including null,
		// falls back to plain text.
		if (item instanceof MacAddress)
			setPlainText(((MacAddress)item).format("", ":"), label);
		else
			// in case item is null or of another type
			setPlainText(item, label);
	}

}
