package nl.gallafen.train.swing.controls;

import java.util.Collection;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Track gauge drop-down.
 */
public final class GaugeSelector extends ChoiceField {

	public static GaugeSelector create(String key) {
		return new GaugeSelector(key);
	}

	private GaugeSelector(String key) {
		super(key);
	}

	/**
	 * @return the drop-down itself
	 */
	public JComponent getField() {
		return getInputComponent();
	}

	/**
	 * Offers the given gauges; the selected gauge stays selected when it is among them.
	 */
	public void setItems(Collection gauges) {
		setItems(gauges, getSelected());
	}

	/**
	 * @return the selected gauge, or null when none is selected
	 */
	public Object getSelectedValue() {
		return getSelected();
	}

	/**
	 * Selects the given gauge.
	 */
	public void setSelectedValue(Object gauge) {
		setSelected(gauge);
	}

	/**
	 * Selects no gauge, as {@link #clear()}.
	 */
	public void reset() {
		clear();
	}

	/**
	 * Selects no gauge.
	 */
	public void clear() {
		clearSelection();
	}
}
