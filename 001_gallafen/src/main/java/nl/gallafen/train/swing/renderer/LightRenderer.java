package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;

/**
 * Shows light types by their text, as text and tooltip; it keeps the light state the options
 * are shown for.
 */
public class LightRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	private LightLampColor lightState;

	public LightRenderer() {
		super(true);
	}

	public Class getType() {
		return SignalAspectType.class;
	}

	public LightLampColor getLightState() {
		return lightState;
	}

	public void setLightState(LightLampColor lightState) {
		this.lightState = lightState;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
