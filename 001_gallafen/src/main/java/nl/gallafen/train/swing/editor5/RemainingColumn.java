/*
 * Row-scoped column showing how far the owner's total value lies beyond each entry's start, where
 * an edit of that remainder moves the start.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.PositionEntry;

class RemainingColumn extends Column<PositionEntry> {
	RemainingColumn(ItemListPanel2 owner, String header) {
		super(header);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Float.class;
	}

	@Override
	public boolean isEditable(PositionEntry row) {
		return row.getItem() != null && owner.getValue() > 0;
	}

	@Override
	public Scope getScope(PositionEntry row) {
		return Scope.ROW;
	}

	@Override
	public Float getValue(PositionEntry row) {
		float totalValue = owner.getValue();
		// With a total of 100 and a start of 30 the cell shows 70; when the total is not positive
		// the cell is null.
		return totalValue > 0 ? totalValue - row.getStart() : null;
	}

	@Override
	public PositionEntry getAggregate(PositionEntry row, Object newValue) {
		if (newValue instanceof Number) {
			float totalValue = owner.getValue();
			if (totalValue > 0) {
				// The edit is inverted: entering 40 with a total of 100 sets the start to 60.
				PositionEntry newEntry = row.withStart(totalValue
						- ((Number) newValue).floatValue());
				if (newEntry != row)
					return newEntry;
			}
		}
		return null;
	}

	final ItemListPanel2 owner;
}
