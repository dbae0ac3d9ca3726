package nl.gallafen.train.swing.editor;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.ParamKind;

/**
 * Shows parameter kinds by their label, as text and tooltip.
 */
public class ParamKindRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public ParamKindRenderer() {
		super(true);
	}

	public Class getType() {
		return ParamKind.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value instanceof ParamKind ? ((ParamKind) value).getLabel() : value);
	}
}
