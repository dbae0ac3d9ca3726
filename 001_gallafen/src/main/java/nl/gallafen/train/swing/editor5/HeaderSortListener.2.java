package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderSortListener extends MouseAdapter {
	final DeviceTablePanel owner;

	HeaderSortListener(DeviceTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// Only a double click sorts; holding Shift reverses the order.
			owner.sortByColumn(e.getX(), e.isShiftDown());
		}
	}
}
