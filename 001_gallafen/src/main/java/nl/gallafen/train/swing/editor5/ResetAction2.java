package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;

final class ResetAction2 extends ObjectTableModel {
	ResetAction2(ItemListPanel2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void refresh() {
		// The base refresh runs first so that the selection is updated against the new rows.
		super.refresh();
		owner.updateSelection();
	}

	/** Removes all rows. */
	public void clear() {
		clearAll();
	}

	/** @return the row at the given index. */
	public Object get(int index) {
		return getRow(index);
	}

	/** Sets the listener told of changes of the rows; the model tells one listener. */
	public void addChangeListener(ChangeListener listener) {
		setChangeListener(listener);
	}

	private static final long serialVersionUID = 2770066509803138063L;
	final ItemListPanel2 owner;
}
