/*
 * Works on raw values rather than Configurable2 items. It shows a BooleanIcon for an
 * ActionSequence's enabled flag and leaves the text to TextRenderer.updateLabel.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.swing.icon.BooleanIcon;

public class BooleanStateLabelRenderer extends TextRenderer {

	private static final long serialVersionUID = 5611601708736362245L;
	
	private final BooleanIcon icon = new BooleanIcon();

	public BooleanStateLabelRenderer(boolean showText) {
		super(showText);
	}

	public Class getType() {
		return ActionSequence.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof ActionSequence) {
			ActionSequence sequence = (ActionSequence)value;
			// The enabled flag is passed to the shared icon as-is.
			icon.setSelected(sequence.isEnabled());
			label.setIcon(icon);
		} else {
			// Any other value, including null, resets the icon to a null selection but still sets
			// it on the label. The label therefore always carries an icon, never a stale
			// selection.
			icon.setSelected(null);
			label.setIcon(icon);
		}
		updateLabel(label, value);
	}

}
