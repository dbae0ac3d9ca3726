package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.model.Labelled;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code Labelled} content as a {@code JLabel}, with
 * {@code getText(false)} as text and {@code getText(true)} as tooltip.</p>
 *
 * @see javax.swing.JLabel
 */
public final class EntityTipRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	@Override
	public Class getType() {
		return Labelled.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		// Same mapping as EntityRenderer: getText(false) for the text, getText(true) for the
		// tooltip.
		if (value instanceof Labelled) {
			Labelled labelled = (Labelled)value;
			label.setText(labelled.getText(false));
			label.setToolTipText(labelled.getText(true));
		} else {
			renderDefault(value, label);
		}
	}

}
