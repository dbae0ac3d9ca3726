package nl.gallafen.train.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and slider for a whole number within a range, with a labelled tick at each major step
 * and a tick at each minor step; reset sets the value it was made with again. Its value only
 * applies while it is shown.
 */
public final class RangeSlider {

	private final JLabel label;
	private final JSlider slider;
	private final int defaultValue;

	/**
	 * @param key the message key of the caption
	 * @param min the lowest value
	 * @param max the highest value
	 * @param value the value it starts with and a reset sets again
	 * @param majorStep the distance between the labelled ticks
	 * @param minorStep the distance between the other ticks
	 */
	public RangeSlider(String key, int min, int max, int value, int majorStep, int minorStep) {
		this.label = new JLabel(Messages.get(key));
		this.slider = new JSlider(min, max, value);
		this.defaultValue = value;
		slider.setMajorTickSpacing(majorStep);
		slider.setMinorTickSpacing(minorStep);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		label.setLabelFor(slider);
	}

	public void addChangeListener(final ChangeListener listener) {
		slider.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getField() {
		return slider;
	}

	public int getValue() {
		return slider.getValue();
	}

	public void setValue(int value) {
		slider.setValue(value);
	}

	public void reset() {
		setValue(defaultValue);
	}

	/**
	 * @return whether the slider is shown, so that its value applies
	 */
	public boolean isSet() {
		return slider.isVisible();
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		slider.setVisible(visible);
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		slider.setEnabled(enabled);
	}
}
