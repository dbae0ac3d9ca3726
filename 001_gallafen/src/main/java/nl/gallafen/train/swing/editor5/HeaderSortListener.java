package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderSortListener extends MouseAdapter {
	final ItemTablePanel5 owner;

	HeaderSortListener(ItemTablePanel5 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Only an exact double click sorts; single and triple clicks are ignored.
		if (event.getClickCount() == 2) {
			owner.sortByColumn(event.getX());
		}
	}
}
