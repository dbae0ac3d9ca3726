package nl.gallafen.swing.widgets;

import nl.gallafen.swing.format.EnumFormatter;

/**
 * Caption and slider for a length between a minimum and a maximum, in steps; the caption shows
 * the value in the length unit of the formatter.
 */
public final class LengthSlider extends UnitSlider {

	/**
	 * @param key the message key of the caption
	 * @param step the length of one step of the slider
	 * @param majorStep the length between two major ticks
	 * @param unit the formatter that shows the value with its unit
	 */
	public static LengthSlider create(String key, float min, float max, float step, float majorStep,
			EnumFormatter unit) {
		return new LengthSlider(key, min, max, step, majorStep, unit);
	}

	private LengthSlider(String key, float min, float max, float step, float majorStep, EnumFormatter unit) {
		super(key, min, max, step, majorStep, unit);
	}
}
