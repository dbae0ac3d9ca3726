package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Switches the number of rows shown per state when a column header of the relay mappings is
 * double clicked; single clicks are ignored.
 */
class RelayHeaderClickListener extends MouseAdapter {

	final RelayMappingPanel owner;

	RelayHeaderClickListener(RelayMappingPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && owner.columnIndexAt(e.getX()) >= 0) {
			owner.cycleDisplayMode();
		}
	}
}
