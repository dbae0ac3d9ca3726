package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.function.FunctionEntry;

/**
 * Table model column for the action of train/locomotive functions.
 */
class FunctionActionColumn extends FunctionListColumnBase {
	final FunctionsPanel panel;

	/**
	 * Initializes a new instance of this class.
	 * @param panel The owning panel
	 * @param columnKey The key to the column header in the resource files.
	 */
	FunctionActionColumn(final FunctionsPanel panel, final String columnKey) {
		super(columnKey);
		this.panel = panel;
	}
	
	@Override
	public Class getValueClass() {
        return FunctionTiming.class;
    }

	public FunctionTiming getCellValue(final FunctionEntry row) {
		return row.getAction();
	}

	/**
	 * Returns null when the value is not a FunctionTiming or leaves the row unchanged, so only a
	 * real change yields a new row object.
	 */
	public FunctionEntry withCellValue(final FunctionEntry row, final Object item) {
		if (item instanceof FunctionTiming) {
			final FunctionEntry output = row.withAction((FunctionTiming)item);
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
