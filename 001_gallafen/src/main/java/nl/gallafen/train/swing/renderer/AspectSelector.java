package nl.gallafen.train.swing.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.LightLampColor;

/**
 * Shows lamp colours by their name and, for a light that shows an aspect, a lamp of that colour.
 * The aspect type is set through setAspectType.
 */
public final class AspectSelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private SignalAspectType aspectType = SignalAspectType.ON_OFF;

	@Override
	public Class getType() {
		return LightLampColor.class;
	}

	public SignalAspectType getAspectType() {
		return aspectType;
	}

	public void setAspectType(SignalAspectType value) {
		aspectType = value;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof LightLampColor) {
			final LightLampColor lamp = (LightLampColor) value;
			label.setText(lamp.getText());
			// A light without aspects has no lamp to show.
			label.setIcon(aspectType == SignalAspectType.NONE ? null : new LampIcon(lamp.getColor()));
		} else {
			renderDefault("", label);
		}
	}

	/** A round lamp of one colour. */
	private static final class LampIcon implements Icon {
		private static final int SIZE = 12;

		private final Color color;

		LampIcon(Color color) {
			this.color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillOval(x, y, SIZE - 1, SIZE - 1);
			g.setColor(Color.GRAY);
			g.drawOval(x, y, SIZE - 1, SIZE - 1);
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
