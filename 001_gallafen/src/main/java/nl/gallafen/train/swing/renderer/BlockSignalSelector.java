package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.SoundType;

/**
 * Shows the states of a block signal by their name. The type of sound module, which decides the
 * states shown, is set through setPosition.
 */
public final class BlockSignalSelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private SoundType position = SoundType.NONE;

	@Override
	public Class getType() {
		return position.getValueClass();
	}

	public SoundType getPosition() {
		return position;
	}

	public void setPosition(SoundType value) {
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
