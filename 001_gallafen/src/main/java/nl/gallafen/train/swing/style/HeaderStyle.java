package nl.gallafen.train.swing.style;

import java.awt.Font;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renders a value as its text in bold, the way the first column of a table heads its row.
 */
public final class HeaderStyle extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return Object.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		setPlainText(value, label);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
	}
}
