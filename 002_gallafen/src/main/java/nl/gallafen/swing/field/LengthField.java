package nl.gallafen.swing.field;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a length within a range, in a given length unit; also edits such
 * lengths in a table. Reset sets the default value again.
 */
public final class LengthField {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final LengthUnit unit;
	private final float defaultValue;

	public static LengthField create(String key, float min, float max, float step, float value, LengthUnit unit) {
		return new LengthField(key, min, max, step, value, unit);
	}

	private LengthField(String key, float min, float max, float step, float value, LengthUnit unit) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min), Float.valueOf(max),
				Float.valueOf(step));
		this.input = new JSpinner(model);
		this.unit = unit;
		this.defaultValue = value;
	}

	/**
	 * @return the length unit the field is shown in
	 */
	public LengthUnit getUnit() {
		return unit;
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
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

	/**
	 * Shows the default value again, as {@link #reset()}.
	 */
	public void clear() {
		reset();
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		input.setEnabled(enabled);
	}

	/**
	 * The listener hears of each change of the value, with the value before and after it; the
	 * field is no component factory, so the factory it is told of is null.
	 */
	public void addValueListener(final ValueListener listener) {
		final float[] last = {getValue()};
		input.addChangeListener(event -> {
			final float value = getValue();
			if (value != last[0]) {
				final float old = last[0];
				last[0] = value;
				listener.valueChanged(null, Float.valueOf(old), Float.valueOf(value));
			}
		});
	}

	/**
	 * @return an editor for table cells holding a length, with the range and step of this field
	 */
	public TableCellEditor getCellEditor() {
		return new LengthCellEditor();
	}

	/**
	 * Edits a length cell in a spinner of its own; a cell without a number starts at the default
	 * value.
	 */
	private final class LengthCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		private final SpinnerNumberModel cellModel = new SpinnerNumberModel(model.getNumber(), model.getMinimum(),
				model.getMaximum(), model.getStepSize());

		private final JSpinner spinner = new JSpinner(cellModel);

		@Override
		public Object getCellEditorValue() {
			try {
				spinner.commitEdit();
			} catch (ParseException e) {
				// text that does not parse leaves the last valid value
			}
			return Float.valueOf(cellModel.getNumber().floatValue());
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			cellModel.setValue(Float.valueOf(value instanceof Number ? ((Number) value).floatValue() : defaultValue));
			return spinner;
		}
	}
}
