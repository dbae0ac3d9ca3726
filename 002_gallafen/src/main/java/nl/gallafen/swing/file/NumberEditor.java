package nl.gallafen.swing.file;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.Unit;
import nl.gallafen.train.swing.format.FloatUnitFormatter;

/**
 * A spinner of decimal numbers within a range that edits a table cell; a length is kept in the
 * default length unit and shown in the unit the editor is made with.
 */
public final class NumberEditor {

	private final JSpinner spinner;
	private final float value;
	private final TableCellEditor cellEditor = new SpinnerCellEditor();

	/**
	 * @param value the value the spinner starts at, and that an empty cell is edited from
	 * @param unit the unit the value is shown in
	 */
	public static NumberEditor create(float min, float max, float step, float value, Unit unit) {
		return new NumberEditor(min, max, step, value, unit);
	}

	private NumberEditor(float min, float max, float step, float value, Unit unit) {
		this.value = value;
		this.spinner = new JSpinner(new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min),
				Float.valueOf(max), Float.valueOf(step)));
		if (unit instanceof LengthUnit && spinner.getEditor() instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFormatterFactory(
					new DefaultFormatterFactory(new FloatUnitFormatter(LengthUnit.DEFAULT, (LengthUnit) unit)));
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
