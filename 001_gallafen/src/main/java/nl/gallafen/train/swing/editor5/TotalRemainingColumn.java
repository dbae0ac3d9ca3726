/*
 * Read-only column showing the owner's total value minus each entry's end, so a total of 100 and
 * an end of 80 give 20; the cell is null when the total is not positive.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PositionEntry;

class TotalRemainingColumn extends Column<PositionEntry> {
	TotalRemainingColumn(ItemListPanel2 owner, String header) {
		super(header);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Float.class;
	}

	@Override
	public Float getValue(PositionEntry row) {
		float totalValue = owner.getValue();
		return totalValue > 0 ? totalValue - row.getEnd() : null;
	}

	final ItemListPanel2 owner;
}
