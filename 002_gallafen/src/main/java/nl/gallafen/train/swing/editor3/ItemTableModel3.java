package nl.gallafen.train.swing.editor3;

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
}
