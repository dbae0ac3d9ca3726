package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.FeedbackItem;
import nl.gallafen.train.model.OutputAddress;

/**
 * Shows the outputs of a feedback table by their text; the output set as highlighted is shown on
 * the highlight color.
 */
public class FeedbackHighlighter extends TextRenderer {

	private static final long serialVersionUID = 1L;

	private OutputAddress highlighted;

	public FeedbackHighlighter() {
		super(true);
	}

	public Class getType() {
		return FeedbackItem.class;
	}

	public void setHighlighted(OutputAddress output) {
		this.highlighted = output;
	}

	/**
	 * No output is highlighted afterwards.
	 */
	public void clear() {
		this.highlighted = null;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof FeedbackItem) {
			final OutputAddress output = ((FeedbackItem) value).getOutput();
			updateLabel(label, output);
			if (output.equals(highlighted)) {
				target.setBackground(highlightColor);
			}
		} else {
			updateLabel(label, value);
		}
	}
}
