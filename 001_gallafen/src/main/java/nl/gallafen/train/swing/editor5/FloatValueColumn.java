/*
 * Column over PositionEntry rows that shows each entry's start value as a Float, without
 * overriding the editing hooks the other position columns define.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PositionEntry;

class FloatValueColumn extends Column<PositionEntry> {
	FloatValueColumn(ItemListPanel2 owner, String header) {
		super(header);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Float.class;
	}

	@Override
	public Float getValue(PositionEntry row) {
		return row.getStart();
	}

	final ItemListPanel2 owner;
}
