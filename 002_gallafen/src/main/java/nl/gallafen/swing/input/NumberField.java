package nl.gallafen.swing.input;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.NumberFormatter;

import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueUnit;

/**
 * Caption and spinner for a decimal number within a range, in a unit; reset sets the default value
 * again. The same range, step and format serve a table cell editor.
 */
public final class NumberField {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final ValueUnit unit;
	private final float defaultValue;

	/**
	 * @param key the message key of the caption, or null for none
	 */
	public NumberField(String key, float min, float max, float step, float value, ValueUnit unit) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min), Float.valueOf(max),
				Float.valueOf(step));
		this.input = new JSpinner(model);
		this.input.setEditor(new JSpinner.NumberEditor(input, "0.0"));
		this.unit = unit;
		this.defaultValue = value;
	}

	public ValueUnit getUnit() {
		return unit;
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
	}

	public void addChangeListener(ChangeListener listener) {
		input.addChangeListener(listener);
	}

	public void setInputEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	public float getValue() {
		return model.getNumber().floatValue();
	}

	public void setValue(float value) {
		model.setValue(Float.valueOf(value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setFieldFont(Font font) {
		caption.setFont(font);
		input.setFont(font);
	}

	/**
	 * @return a formatter that shows a value as the spinner does
	 */
	public AbstractFormatter getFormat() {
		final NumberFormatter formatter = new NumberFormatter(new DecimalFormat("0.0"));
		formatter.setValueClass(Float.class);
		return formatter;
	}

	/**
	 * @return the height the spinner needs
	 */
	public int getPreferredHeight() {
		return input.getPreferredSize().height;
	}

	/**
	 * An editor of a table cell with a spinner of the same range, step and format.
	 */
	public TableCellEditor getCellEditor() {
		final SpinnerNumberModel cellModel = new SpinnerNumberModel(
				model.getNumber(), model.getMinimum(), model.getMaximum(), model.getStepSize());
		final JSpinner cellInput = new JSpinner(cellModel);
		cellInput.setEditor(new JSpinner.NumberEditor(cellInput, "0.0"));
		cellInput.setFont(input.getFont());
		return new SpinnerCellEditor(cellInput);
	}

	/**
	 * Edits a decimal number in a table cell with a spinner.
	 */
	private static final class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		private final JSpinner spinner;

		SpinnerCellEditor(JSpinner spinner) {
			this.spinner = spinner;
		}

		@Override
		public Object getCellEditorValue() {
			try {
				spinner.commitEdit();
			} catch (ParseException e) {
				// text that does not parse leaves the last valid value
			}
			return Float.valueOf(((Number) spinner.getValue()).floatValue());
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			if (value instanceof Number) {
				spinner.setValue(Float.valueOf(((Number) value).floatValue()));
			}
			return spinner;
		}
	}
}
