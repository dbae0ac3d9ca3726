package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.PermissionEntry;

public final class ItemTableModel3 extends ListTableModel {

	private static final long serialVersionUID = -7887115740955236050L;

	public void addItem(PermissionEntry item) {
		this.insertItem(this.getItemCount(), item);
	}

	public void insertItem(int index,
			PermissionEntry item) {
		// Out-of-range indexes are ignored silently; size() itself is allowed so addItem appends.
		if (index >= 0 && index <= this.getItemCount()) {
			this.addItem(index, item);
			this.fireTableRowsInserted(index, index);
		}
	}

	/**
	 * @return the number of rows
	 */
	public int size() {
		return this.getItemCount();
	}

	/**
	 * @return the number of rows; the same as {@link #size()}
	 */
	public int itemCount() {
		return this.getItemCount();
	}

	public Object rowAt(int index) {
		return this.getItem(index);
	}

	/**
	 * Passes each row to the consumer, in table order.
	 */
	public void forEachRow(Consumer<PermissionEntry> consumer) {
		final int count = this.getItemCount();
		for (int i = 0; i < count; i++) {
			consumer.accept((PermissionEntry) this.getItem(i));
		}
	}

	public void setRows(Collection rows) {
		this.setItems(rows);
	}

	public void clearRows() {
		this.clearItems();
	}

	public void sortRows(Comparator<PermissionEntry> comparator) {
		this.sortItems(comparator);
	}

	public void moveRow(int index, int newIndex) {
		this.moveItem(index, newIndex);
	}

	public void removeRowAt(int index) {
		this.removeItemAt(index);
	}

	/**
	 * Replaces the row at the index, if it differs from the new entry.
	 */
	public void setItemAt(int index, PermissionEntry item) {
		this.updateItem(index, item);
	}

	/**
	 * Sets the listener that is told of each change to the rows; the model keeps one listener.
	 */
	public void addChangeListener(ChangeListener listener) {
		this.setChangeListener(listener);
	}
}
