package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.swing.renderer.LightRenderer;

/**
 * ChoiceField for light types.
 */
public final class LightTypeSelector extends ChoiceField {
	/**
	 * One renderer instance is kept in a field so setLightState can change the state for all
	 * options at once.
	 */
	private final LightRenderer lightState = new LightRenderer();

	/**
	 * Create a selector.
	 */
	public LightTypeSelector() {
		this("light.type");
	}

	/**
	 * Create a selector.
	 */
	public LightTypeSelector(String labelText) {
		super(labelText, null);
		// Only three aspect types are offered; ON_OFF is first and is also the reset value.
		setItems(new SignalAspectType[] { SignalAspectType.ON_OFF, SignalAspectType.LEVEL, SignalAspectType.RGB });
		setItemRenderer(lightState);
	}

	@Override
	public void clearSelection() {
		setSelected(SignalAspectType.ON_OFF);
	}

	/**
	 * Render the options with the given state; repaints the combo box when the state changes.
	 */
	public void setLightState(LightLampColor state) {
		// The reference comparison skips a repaint when the same state is set again.
		if (lightState.getLightState() != state) {
			lightState.setLightState(state);
			getCombo().repaint();
		}
	}

	/**
	 * Selects the reset value, as {@link #clearSelection()} does.
	 */
	public void reset() {
		clearSelection();
	}
}
