package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.TurnoutType;

/**
 * Shows the directions of a turnout by their name. The turnout type, whose directions are shown,
 * is set through setPosition.
 */
public final class SwitchDirectionSelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private TurnoutType position = TurnoutType.NONE;

	@Override
	public Class getType() {
		return position.getValueClass();
	}

	public TurnoutType getPosition() {
		return position;
	}

	public void setPosition(TurnoutType value) {
		position = value;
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
