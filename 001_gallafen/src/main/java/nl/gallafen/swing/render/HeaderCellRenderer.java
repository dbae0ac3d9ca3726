package nl.gallafen.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders the numbers of a table column the way the table header is drawn, so the column reads as
 * a row header.
 */
public class HeaderCellRenderer extends LabelRenderer {

	public HeaderCellRenderer() {
		super(SwingConstants.CENTER);
	}

	@Override
	public Class getType() {
		return Number.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		renderDefault(value, label);
		label.setOpaque(true);
		label.setBackground(UIManager.getColor("TableHeader.background"));
		label.setForeground(UIManager.getColor("TableHeader.foreground"));
	}
}
