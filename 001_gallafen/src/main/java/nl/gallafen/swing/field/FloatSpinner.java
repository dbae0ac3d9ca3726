package nl.gallafen.swing.field;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.editor.FieldCellEditor;

/**
 * Field that edits a float value with a spinner between a minimum and a maximum.
 */
public class FloatSpinner extends NumberSpinnerBase {

	public FloatSpinner(float value, float min, float max, float step) {
		super(Float.valueOf(value), new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min),
				Float.valueOf(max), Float.valueOf(step)));
	}

	/**
	 * @return the value of the spinner, or null when it holds none
	 */
	public Float getStoredValue() {
		Object value = model.getValue();
		return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : null;
	}

	/**
	 * Shows the given value; null shows the default value.
	 */
	public void setStoredValue(Float value) {
		model.setValue(value != null ? value : getDefaultValue());
	}

	/**
	 * Sets the highest value; a value above it is lowered to it.
	 */
	public void setMaximum(float max) {
		model.setMaximum(Float.valueOf(max));
		Float value = getStoredValue();
		if (value != null && value.floatValue() > max) {
			model.setValue(Float.valueOf(max));
		}
	}

	/**
	 * @return an editor of a table cell with a spinner of the same range, step and format
	 */
	public FieldCellEditor createCellEditor() {
		SpinnerNumberModel cellModel = new SpinnerNumberModel(model.getNumber(), model.getMinimum(),
				model.getMaximum(), model.getStepSize());
		JSpinner cellSpinner = createSpinner(cellModel);
		cellSpinner.setFont(getComponent().getFont());
		return new SpinnerCellEditor(cellSpinner);
	}

	@Override
	protected Object getValue() {
		return getStoredValue();
	}

	@Override
	protected void setValue(Object value) {
		setStoredValue(value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : null);
	}

	/**
	 * Edits a float in a table cell with a spinner.
	 */
	static final class SpinnerCellEditor extends AbstractCellEditor implements FieldCellEditor {

		private static final long serialVersionUID = 1L;

		private final JSpinner spinner;

		private final Object initialValue;

		SpinnerCellEditor(JSpinner spinner) {
			this.spinner = spinner;
			this.initialValue = spinner.getValue();
		}

		@Override
		public Object getCellEditorValue() {
			try {
				spinner.commitEdit();
			} catch (ParseException e) {
				// text that does not parse leaves the last valid value
			}
			return spinner.getValue();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			if (value instanceof Number) {
				spinner.setValue(Float.valueOf(((Number) value).floatValue()));
			} else {
				spinner.setValue(initialValue);
			}
			return spinner;
		}
	}
}
