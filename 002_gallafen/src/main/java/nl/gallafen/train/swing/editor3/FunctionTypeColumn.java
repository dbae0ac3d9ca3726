package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Channel;
import nl.gallafen.train.control4.TimedFunction;

/**
 * Table model column for the channel of train/locomotive functions.
 */
class FunctionTypeColumn extends FunctionColumnBase {
	final FunctionsPanel panel;

	/**
	 * Initializes a new instance of this class.
	 * @param panel The owning panel
	 * @param columnKey The key to the column header in the resource files.
	 */
	FunctionTypeColumn(final FunctionsPanel panel, final String columnKey) {
		super(columnKey);
		this.panel = panel;
	}
	
	@Override
	public Class getValueClass() {
        return Channel.class;
    }

	public Object getCellValue(final TimedFunction row) {
		return row.getChannel();
	}

	/**
	 * Returns null when the value is not a Channel or leaves the row unchanged, so only a real
	 * change yields a new row object.
	 */
	public TimedFunction withCellValue(final TimedFunction row, final Object item) {
		if (item instanceof Channel) {
			final TimedFunction output = row.withChannel((Channel)item);
    		if (output != row)  {
   				return output;
       		}
		}
		return null;
	}
	
	@Override
	public boolean isEditable(final TimedFunction row) {
		return true;
	}

	@Override
	public Object setValue(final Object row, final Object item) {
		return withCellValue((TimedFunction)row, item);
	}

	@Override
	public Object getValue(final Object row) {
		return getCellValue((TimedFunction)row);
	}

	@Override
	public boolean isRowEditable(final Object row) {
		return isEditable((TimedFunction)row);
	}
}
