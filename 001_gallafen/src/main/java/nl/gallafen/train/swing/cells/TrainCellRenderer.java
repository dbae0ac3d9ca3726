package nl.gallafen.train.swing.cells;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.Decoder;

/**
 * Renders the train of a table cell by the name of its decoder; an empty cell shows no text.
 */
public final class TrainCellRenderer extends LabelRenderer {

	public TrainCellRenderer() {
		super(JLabel.LEFT);
	}

	@Override
	public Class getType() {
		return Decoder.class;
	}

	@Override
	protected void renderValue(Object value, JLabel content, RenderContext context, StyleTarget state) {
		if (value instanceof Decoder) {
			content.setText(((Decoder) value).getName());
			content.setToolTipText(null);
			content.setIcon(null);
		} else {
			renderDefault(value, content);
		}
	}
}
