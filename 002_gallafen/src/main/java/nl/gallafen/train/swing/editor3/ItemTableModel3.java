package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.TableEntry;

public final class ItemTableModel3 extends ListTableModel {

	private static final long serialVersionUID = -7887115740955236050L;

	public void addItem(TableEntry item) {
		this.insertItem(this.size(), item);
	}

	public void insertItem(int index,
			TableEntry item) {
		// Out-of-range indexes are ignored silently; size() itself is allowed so addItem appends.
		if (index >= 0 && index <= this.size()) {
			this.insertRow(index, item);
			this.fireTableRowsInserted(index, index);
		}
	}
}
