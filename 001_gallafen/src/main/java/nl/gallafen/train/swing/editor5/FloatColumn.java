/*
 * Row-scoped column of PositionEntry end values, editable only where the row holds an item.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.PositionEntry;

class FloatColumn extends Column<PositionEntry> {
	FloatColumn(ItemListPanel2 owner, String header) {
		super(header);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	@Override
	public boolean isEditable(PositionEntry row) {
		return row.getItem() != null;
	}

	@Override
	public Scope getScope(PositionEntry row) {
		return Scope.ROW;
	}

	@Override
	public Float getValue(PositionEntry row) {
		return row.getEnd();
	}

	@Override
	public PositionEntry getAggregate(PositionEntry row, Object newValue) {
		// Any Number is narrowed to float, and a non-number gives null; so does a value equal to
		// the current end, so entering 12.5 onto 12.5 makes no new entry.
		if (newValue instanceof Number) {
			float f = ((Number) newValue).floatValue();
			if (row.getEnd() != f)
				return row.withEnd(f);
		}
		return null;
	}

	final ItemListPanel2 owner;
}
