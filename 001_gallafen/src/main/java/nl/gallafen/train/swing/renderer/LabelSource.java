package nl.gallafen.train.swing.renderer;

import java.util.function.Function;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

/**
 * Shows combo entries by the text the source function gives them; without a source, by their own
 * text.
 */
public class LabelSource extends ComboSelector {

	private static final long serialVersionUID = 1L;

	private final Function source;

	public LabelSource(Function source) {
		this.source = source;
	}

	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		// Null entries are shown empty; the source is only asked about real entries.
		updateLabel(label, source != null && value != null ? source.apply(value) : value);
	}
}
