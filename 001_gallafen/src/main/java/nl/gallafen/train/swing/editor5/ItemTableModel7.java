/*
 * Table model over an array of ItemRow, one per item of an ItemConfiguration, with number, value
 * and description columns. setConfiguration rebuilds the rows and clears the dirty flag. Edits by
 * row or by item number update one row and then recompute the flag, and applyChanges and applyRows
 * clear values. buildConfiguration commits every edit into a new configuration, while
 * getOriginalConfiguration builds one from the edited values without committing them. setDirty and
 * refreshDirty report flag changes through notifyChanged.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.train.model.ConfigItem;
import nl.gallafen.train.model.ItemConfiguration;
import nl.gallafen.train.model.ItemStatus;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.util.ImmutableList;

final class ItemTableModel7 extends RowTableModel {
	private static final long serialVersionUID = 2272939984894375157L;
	/**
	 * Row i sits at array index i, which matches the index that setConfiguration stores in each
	 * ItemRow; update events rely on this to name the right row.
	 */
	private ItemRow[] items;
	private boolean dirty = false;
	final ItemListPanel3 panel;

	public ItemTableModel7(ItemListPanel3 panel) {
		this.panel = panel;
		items = new ItemRow[0];

		addColumn(new NumberColumn3(this, "item.number", Integer.class, panel));
		addColumn(new ValueColumn2(this, "item.value", ItemRow.class, panel));
		addColumn(new DescriptionColumn7(this, "item.description", String.class, panel));
	}

	/**
	 * Linear search that returns the first row with the given type, or null.
	 */
	protected ItemRow findItem(ItemType value) {
		for (ItemRow item : items) {
			if (item.getItemType() == value) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Linear search by item number: the first match wins, and null is returned when nothing
	 * matches.
	 */
	public ItemRow findByNumber(int number) {
		for (ItemRow item : items) {
			if (item.getNumber() == number) {
				return item;
			}
		}

		return null;
	}

	public void updateValueByNumber(int item, int value) {
		final ItemRow row = findByNumber(item);

		if (row != null && row.setValue(value)) {
			final int index = row.getIndex();

			// If this row now differs from its original, the model is dirty at once. Otherwise
			// another row may still be changed, so refreshDirty scans all of them.
			if (row.isChanged()) {
				setDirty(true);
			} else {
				refreshDirty();
			}

			fireTableRowsUpdated(index, index);
		}
	}

	public void updateStatus(int item, ItemStatus status) {
		final ItemRow row = findByNumber(item);

		if (row != null && row.setStatus(status)) {
			final int index = row.getIndex();
			fireTableRowsUpdated(index, index);
		}
	}

	/**
	 * Indexes the array directly, so a row outside 0 to count-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void updateValue(int row, int value) {
		final ItemRow item = items[row];

		if (item.setValue(value)) {
			if (item.isChanged()) {
				setDirty(true);
			} else {
				refreshDirty();
			}
			fireTableRowsUpdated(row, row);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * setDirty notifies even when the flag keeps its value, unlike refreshDirty.
	 */
	void setDirty(boolean value) {
		this.dirty = value;
		notifyChanged();
	}

	/**
	 * The model is dirty when any row differs from its original, and listeners are notified only
	 * when the flag flips.
	 */
	void refreshDirty() {
		boolean value = false;
		for (ItemRow item : items) {
			if (item.isChanged()) {
				value = true;
			}
		}
		if (dirty != value) {
			dirty = value;
			notifyChanged();
		}
	}

	public void applyChanges() {
		final int rowCount = countRows();

		if (rowCount == 0) {
			return;
		}

		boolean changed = false;

		for (int row = 0; row < rowCount; row++) {
			// clearValue sets every row to -1, and changed records whether any row reported a
			// change.
			if (items[row].clearValue()) {
				changed = true;
			}
		}

		if (changed) {
			setDirty(changed);
			fireTableDataChanged();
		}
	}

	public void applyRows(int... rows) {
		final int nRows = rows.length;
		if (nRows == 0) {
			return;
		}

		boolean changed = false;

		for (int i = 0; i < nRows; i++) {
			if (items[rows[i]].clearValue()) {
				changed = true;
			}
		}

		if (changed) {
			setDirty(changed);
			// The update event spans from the first to the last index in the given array. With
			// rows {2, 5}, rows 2 through 5 are reported.
			fireTableRowsUpdated(rows[0], rows[nRows-1]);
		}
	}

	public ItemConfiguration buildConfiguration() {
		if (countRows() == 0) {
			return ItemConfiguration.EMPTY;
		}

		// applyEdit replaces each row's item with its edited value, so afterwards every row counts
		// as unchanged. dirty is then cleared without notifyChanged.
		final ImmutableList edited = ImmutableList.mapArray(items, ItemRow::applyEdit);

		dirty = false;
		fireTableDataChanged();
		return ItemConfiguration.create(edited);
	}

	public ItemConfiguration getOriginalConfiguration() {
		if (countRows() == 0) {
			return ItemConfiguration.EMPTY;
		}

		// getEditedItem copies the edited value without touching the row, so the dirty state stays
		// as it is.
		final ImmutableList original = ImmutableList.mapArray(items, ItemRow::getEditedItem);

		return ItemConfiguration.create(original);
	}

	public void setConfiguration(ItemConfiguration value) {
		final ItemRow[] original = new ItemRow[value.size()];
		int row = 0;

		for (ConfigItem configItem : value) {
			original[row] = new ItemRow(row, configItem);
			row++;
		}

		items = original;
		dirty = false;
		fireTableDataChanged();
	}

	@Override
	protected int countRows() {
		return items.length;
	}

	protected ItemRow getItem(int row) {
		return items[row];
	}

	protected void setItem(int row, ItemRow item) {
		items[row] = item;
	}

	@Override
	protected void setRow(int row, Object item) {
		setItem(row, (ItemRow) item);
	}

	@Override
	protected Object getRow(int row) {
		return getItem(row);
	}
}
