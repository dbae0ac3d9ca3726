package nl.gallafen.swing.widgets;

import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * Caption and slider for a speed between a minimum and a maximum, in steps; the caption shows
 * the value in the speed unit of the formatter.
 */
public final class SpeedSlider extends UnitSlider {

	/**
	 * @param key the message key of the caption
	 * @param step the speed of one step of the slider
	 * @param majorStep the speed between two major ticks
	 * @param unit the formatter that shows the value with its unit
	 */
	public static SpeedSlider create(String key, float min, float max, float step, float majorStep,
			NumberEnumFormatter unit) {
		return new SpeedSlider(key, min, max, step, majorStep, unit);
	}

	private SpeedSlider(String key, float min, float max, float step, float majorStep, NumberEnumFormatter unit) {
		super(key, min, max, step, majorStep, unit);
	}
}
