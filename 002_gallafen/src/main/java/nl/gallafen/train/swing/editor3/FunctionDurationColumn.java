package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.function.FunctionEntry;

/**
 * Table model column for the duration of train/locomotive functions.
 */
class FunctionDurationColumn extends FunctionListColumnBase {
	final FunctionsPanel panel;

	/**
	 * Initializes a new instance of this class.
	 * @param panel The owning panel
	 * @param columnKey The key to the column header in the resource files.
	 */
	FunctionDurationColumn(final FunctionsPanel panel, final String columnKey) {
		super(columnKey);
		this.panel = panel;
	}
	
	@Override
	public Class getValueClass() {
        return Integer.class;
    }

	public Object getCellValue(final FunctionEntry row) {
		final int duration = row.getDuration();
		// A duration of zero or less shows as a dash instead of a number.
		return (duration > 0) ? Integer.valueOf(duration) : " - ";
	}

	public FunctionEntry withCellValue(final FunctionEntry row, final Object item) {
		// Any Number is accepted and truncated to int; null is returned when the value is not a
		// number or the row is unchanged.
		if (item instanceof Number) {
			final FunctionEntry output = row.withDuration(((Number)item).intValue());
    		if (output != row)  {
   				return output;
       		}
		}
		return null;
	}
	
	@Override
	public boolean isEditable(final FunctionEntry row) {
		return true;
	}

	@Override
	public Object setValue(final Object row, final Object item) {
		return withCellValue((FunctionEntry)row, item);
	}

	@Override
	public Object getValue(final Object row) {
		return getCellValue((FunctionEntry)row);
	}

	@Override
	public boolean isRowEditable(final Object row) {
		return isEditable((FunctionEntry)row);
	}
}
