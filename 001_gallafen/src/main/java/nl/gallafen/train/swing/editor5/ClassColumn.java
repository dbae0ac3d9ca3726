/*
 * Always-editable column over PositionEntry rows that shows each row's item and checks edits
 * against the value class given at construction.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PositionEntry;

class ClassColumn extends Column<PositionEntry> {
	ClassColumn(ItemListPanel2 owner, String header, Class valueClass) {
		super(header);
		this.owner = owner;
		columnClass = valueClass;
	}

	@Override
	public Class<?> getValueClass() {
		return columnClass;
	}

	@Override
	public boolean isEditable(PositionEntry row) {
		return true;
	}

	@Override
	public Item2 getValue(PositionEntry row) {
		return row.getItem();
	}

	@Override
	public PositionEntry getAggregate(PositionEntry row, Object newValue) {
		// An edit becomes a new entry from withItem only if the value is an instance of that class
		// and withItem returns a different object; otherwise the result is null.
		if (columnClass.isInstance(newValue)) {
			PositionEntry newEntry = row.withItem((Item2) columnClass
					.cast(newValue));
			if (row != newEntry)
				return newEntry;
		}
		return null;
	}

	final ItemListPanel2 owner;
	final Class columnClass;
}
