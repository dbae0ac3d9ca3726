package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * Shows the other items of a problem as their names, separated by ", ".
 */
class ItemListRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	final ProblemAnalysisPanel owner;

	ItemListRenderer(ProblemAnalysisPanel owner) {
		super(true);
		this.owner = owner;
	}

	public Class getType() {
		return ImmutableList.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		StringBuilder builder = new StringBuilder();
		if (value != null) {
			for (Object item : (ImmutableList) value) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append(item instanceof Item2 ? ((Item2) item).getName() : String.valueOf(item));
			}
		}
		updateLabel(label, builder.toString());
	}
}
