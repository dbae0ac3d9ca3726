/*
 * Passes grid position and grid change events straight to the monitor view and adds no logic of
 * its own; the event source goes to the superclass.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor5.ItemGrid;
import nl.gallafen.train.swing.editor5.ItemGridListener;

class DelegatingListener extends ItemGridListener {
	final MonitorView owner;

	DelegatingListener(final MonitorView owner, final Listener eventSource) {
		super(eventSource);
		this.owner = owner;
	}

	@Override
	public void positionChanged(final int i, final int mousePosition) {
		owner.positionChanged(i, mousePosition);
	}

	@Override
	public void gridChanged(final ItemGrid grid) {
		owner.gridChanged(grid);
	}
}
