package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.RelayKind;

/**
 * Shows the positions of a switch by their name. The shape of the switch, which decides the kind
 * of position shown, is set through setShape.
 */
public final class SwitchSelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private RelayKind shape = RelayKind.NONE;

	@Override
	public Class getType() {
		return shape.getValueClass();
	}

	public RelayKind getShape() {
		return shape;
	}

	public void setShape(RelayKind value) {
		shape = value;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value != null) {
			label.setText(value.toString());
		} else {
			renderDefault("", label);
		}
	}
}
