package nl.gallafen.train.swing.list;

import javax.swing.JLabel;

import nl.gallafen.links.Link;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renders a {@link Link} as the host it leads to; other values show as plain text.
 */
public final class HostRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return Link.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		if (value instanceof Link) {
			String host = ((Link) value).getHost();
			label.setText(host);
			label.setToolTipText(host);
			label.setIcon(null);
		} else {
			setPlainText(value, label);
		}
	}
}
