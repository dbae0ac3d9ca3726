package nl.gallafen.swing.widgets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.format.EnumFormatterBase;
import nl.gallafen.util.Messages;

/**
 * Caption and slider for a value between a minimum and a maximum, in steps; the caption shows
 * the value in the unit of the formatter.
 */
public class UnitSlider {

	private final JLabel caption;
	private final String title;
	private final JSlider slider;
	private final float min;
	private final float step;
	private final EnumFormatterBase<?> unit;

	/**
	 * @param key the message key of the caption
	 * @param step the value of one step of the slider
	 * @param majorStep the value between two major ticks
	 * @param unit the formatter that shows the value with its unit
	 */
	protected UnitSlider(String key, float min, float max, float step, float majorStep, EnumFormatterBase<?> unit) {
		this.title = Messages.get(key);
		this.caption = new JLabel(title);
		this.min = min;
		this.step = step > 0 ? step : 1;
		this.unit = unit;
		this.slider = new JSlider(0, toTicks(max), 0);
		slider.setMajorTickSpacing(Math.max(1, Math.round(majorStep / this.step)));
		slider.setPaintTicks(true);
		caption.setLabelFor(slider);
		slider.addChangeListener(e -> showValue());
		showValue();
	}

	private int toTicks(float value) {
		return Math.round((value - min) / step);
	}

	private void showValue() {
		caption.setText(title + " " + (unit != null ? unit.format(getValue(), true) : String.valueOf(getValue())));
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

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		caption.setVisible(visible);
		slider.setVisible(visible);
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return slider;
	}
}
