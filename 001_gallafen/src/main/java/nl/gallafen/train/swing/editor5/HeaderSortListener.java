package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts the table of its owner, an item table panel or a device table panel, on a double click on
 * the header.
 */
class HeaderSortListener extends MouseAdapter {
	final ItemTablePanel5 owner;

	final DeviceTablePanel deviceOwner;

	HeaderSortListener(ItemTablePanel5 owner) {
		this.owner = owner;
		this.deviceOwner = null;
	}

	HeaderSortListener(DeviceTablePanel owner) {
		this.owner = null;
		this.deviceOwner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Only an exact double click sorts; single and triple clicks are ignored.
		if (event.getClickCount() == 2) {
			if (deviceOwner != null) {
				// Only a double click sorts; holding Shift reverses the order.
				deviceOwner.sortByColumn(event.getX(), event.isShiftDown());
				return;
			}
			owner.sortByColumn(event.getX());
		}
	}
}
