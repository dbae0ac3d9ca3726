package nl.gallafen.swing.widgets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.util.Messages;

/**
 * Caption and slider for a speed between a minimum and a maximum, in steps; the caption shows
 * the value in the speed unit of the setting. Reset sets the default value again.
 */
public final class FloatSlider {

	private final JLabel caption;
	private final String title;
	private final JSlider slider;
	private final float min;
	private final float step;
	private final float defaultValue;
	private final SpeedUnitSetting unit;

	/**
	 * @param key the message key of the caption
	 * @param unit the speed unit the value is shown in
	 * @param defaultValue the value a reset sets
	 */
	public static FloatSlider create(String key, float min, float max, float step, float value,
			SpeedUnitSetting unit, float defaultValue) {
		return new FloatSlider(key, min, max, step, value, unit, defaultValue);
	}

	private FloatSlider(String key, float min, float max, float step, float value, SpeedUnitSetting unit,
			float defaultValue) {
		this.title = Messages.get(key);
		this.caption = new JLabel(title);
		this.min = min;
		this.step = step > 0 ? step : 1;
		this.unit = unit;
		this.defaultValue = defaultValue;
		this.slider = new JSlider(0, toTicks(max), toTicks(value));
		caption.setLabelFor(slider);
		slider.addChangeListener(e -> showValue());
		showValue();
	}

	private int toTicks(float value) {
		return Math.round((value - min) / step);
	}

	private void showValue() {
		caption.setText(title + " " + getValue() + (unit != null ? " " + unit.getUnit() : ""));
	}

	public void addListener(final ChangeListener listener) {
		slider.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public float getValue() {
		return min + slider.getValue() * step;
	}

	public void setValue(float value) {
		slider.setValue(toTicks(value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return slider;
	}
}
