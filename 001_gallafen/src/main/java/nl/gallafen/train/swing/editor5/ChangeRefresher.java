/*
 * Reloads the owning item table on each change event, but only while that table has auto refresh
 * turned on.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRefresher implements ChangeListener {
	ChangeRefresher(ItemTable itemTable) {
		this.owner = itemTable;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (owner.isAutoRefresh()) {
			owner.reload();
		}
	}

	final ItemTable owner;
}
