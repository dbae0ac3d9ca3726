package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ColumnKind;
import nl.gallafen.train.model.Channel;

/**
 * Column that accesses the channel attached to a function row.
 */
class RowValueAccessor extends BaseColumn<FunctionRow> {

	/**
	 * The panel this column belongs to; getValue and setValue never read it.
	 */
	final FunctionPanel column;
	final FunctionTableModel owner;

	RowValueAccessor(FunctionTableModel model, String header, Class<?> clazz, FunctionPanel column) {
		super(header, clazz);
		this.owner = model;
		this.column = column;
	}

	@Override
	public Object getValue(FunctionRow row) {
		return row.getFunction();
	}

	/**
	 * Sets the new channel on the row if it differs from the current one.
	 * @return the changed row, or null if nothing changed
	 */
	@Override
	public FunctionRow setValue(FunctionRow row, Object value) {
		Channel newChannel = (Channel) value;
		// A null value is ignored rather than clearing the channel, and re-selecting the current
		// channel reports no change.
		if(newChannel == null || newChannel.equals(row.getFunction())) {
			return null;
		}
		row.setFunction(newChannel);
		return row;
	}

	@Override
	public ColumnKind getRowType(FunctionRow row) {
		return ColumnKind.ROW;
	}
}
