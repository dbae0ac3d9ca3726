/*
 * Shows the length of the row's train as a Float, or the text " - " for a row with no train.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Decoder;

/**
 * Column showing the length of a row's train.
 *
 */
class LengthColumn extends ColumnBase {
	LengthColumn(BlockTrainsPanel blockTrains, String columnKey) {
		super(columnKey);
		this.owner = blockTrains;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	public Object getValue(final RowModel wrapper) {
		Decoder value = wrapper.getItem();
		return value != null ? Float.valueOf(value.getLength()) : " - ";
	}

	@Override
	public Object getValue(Object row) {
		return getValue((RowModel) row);
	}

	final BlockTrainsPanel owner;
}
