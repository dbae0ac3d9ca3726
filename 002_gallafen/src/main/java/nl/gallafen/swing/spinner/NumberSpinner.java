package nl.gallafen.swing.spinner;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.EnumFormatterBase;
import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * A spinner of decimal numbers within a range, shown in the format of a speed or length
 * formatter; its cell editor edits a table cell with the same spinner.
 */
public final class NumberSpinner {

	private final JSpinner spinner;
	private final float value;
	private final TableCellEditor cellEditor = new SpinnerCellEditor();

	/**
	 * @param name the name of the spinner, or null
	 * @param value the value the spinner starts at, and that an empty cell is edited from
	 */
	public static NumberSpinner create(String name, float min, float max, float step, float value,
			NumberEnumFormatter format) {
		return new NumberSpinner(name, min, max, step, value, format);
	}

	/**
	 * A spinner without a name, shown in the format of a length formatter.
	 *
	 * @param value the value the spinner starts at, and that an empty cell is edited from
	 */
	public static NumberSpinner create(float min, float max, float step, float value, EnumFormatter format) {
		return new NumberSpinner(null, min, max, step, value, format);
	}

	private NumberSpinner(String name, float min, float max, float step, float value, EnumFormatterBase format) {
		this.value = value;
		this.spinner = new JSpinner(new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min),
				Float.valueOf(max), Float.valueOf(step)));
		spinner.setName(name);
		if (format != null && spinner.getEditor() instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField()
					.setFormatterFactory(new DefaultFormatterFactory(format));
		}
	}

	public JSpinner getComponent() {
		return spinner;
	}

	/**
	 * @return the cell editor that edits a cell with this spinner
	 */
	public TableCellEditor getCellEditor() {
		return cellEditor;
	}

	/**
	 * @return the height a table row needs to hold the spinner
	 */
	public int getRowHeight() {
		return spinner.getPreferredSize().height;
	}

	private final class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		@Override
		public Object getCellEditorValue() {
			final Object current = spinner.getValue();
			return current instanceof Number ? Float.valueOf(((Number) current).floatValue()) : null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected,
				int row, int column) {
			// An empty cell is edited from the start value.
			spinner.setValue(Float.valueOf(cellValue instanceof Number ? ((Number) cellValue).floatValue() : value));
			return spinner;
		}

		@Override
		public boolean stopCellEditing() {
			try {
				spinner.commitEdit();
			} catch (ParseException e) {
				// The text could not be read: the spinner keeps its last valid value.
				((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setValue(spinner.getValue());
			}
			return super.stopCellEditing();
		}
	}
}
