/*
 * Mouse listener that asks the owning item list panel to sort its items on a double click and
 * ignores other clicks.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener3 extends MouseAdapter {
	DoubleClickListener3(ItemListPanel2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		if (ev.getClickCount() == 2) {
			owner.sortItems();
		}
	}

	final ItemListPanel2 owner;
}
