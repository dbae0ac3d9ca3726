/*
 * Header mouse listener that asks the owning ItemTablePanel2 to sort by the column under the
 * pointer. Only a click count of exactly two triggers this.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {

	final ItemTablePanel2 owner;

	HeaderClickListener(ItemTablePanel2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int count = e.getClickCount();
		
		if (count == 2) {
			owner.sortByColumn(e.getX());
		}
	}
}
