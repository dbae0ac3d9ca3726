package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and slider for a value between a minimum and a maximum, in small steps, with a tick
 * at each large step; the caption shows the value in its unit.
 */
public final class ScaledSlider {

	private final JLabel caption;
	private final String title;
	private final JSlider slider;
	private final float min;
	private final float step;
	private final TimeUnit2 unit;

	/**
	 * @param key the message key of the caption
	 * @param min the lowest value
	 * @param max the highest value
	 * @param step the small step: the values the slider takes
	 * @param bigStep the large step: the distance between the ticks
	 * @param unit the unit the value is shown in, or null
	 */
	public ScaledSlider(String key, float min, float max, float step, float bigStep, TimeUnit2 unit) {
		this.title = Messages.get(key);
		this.caption = new JLabel(title);
		this.min = min;
		this.step = step > 0 ? step : 1;
		this.unit = unit;
		this.slider = new JSlider(0, toTicks(max), 0);
		slider.setMinorTickSpacing(1);
		slider.setMajorTickSpacing(Math.max(1, Math.round(bigStep / this.step)));
		slider.setPaintTicks(true);
		caption.setLabelFor(slider);
		slider.addChangeListener(e -> showValue());
		showValue();
	}

	private int toTicks(float value) {
		return Math.round((value - min) / step);
	}

	private void showValue() {
		caption.setText(title + " " + getValue() + (unit != null ? " " + unit.getLabel() : ""));
	}

	public void addChangeListener(final ChangeListener listener) {
		slider.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public float getValue() {
		return min + slider.getValue() * step;
	}

	public void setValue(float value) {
		slider.setValue(toTicks(value));
	}

	/**
	 * Ends a drag of the slider that is under way.
	 */
	public void stop() {
		slider.setValueIsAdjusting(false);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getValueField() {
		return slider;
	}
}
