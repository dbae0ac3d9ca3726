package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on the state column header of the relay mapping cycles the minimum number of
 * rows per state.
 */
class HeaderMouseHandler extends MouseAdapter {
	final RelayMappingPanel owner;

	HeaderMouseHandler(final RelayMappingPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && owner.columnAt(e.getX()) == 0) {
			owner.cycleMinRows();
		}
	}
}
