package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the clicks on the route value of a lane route panel to the panel.
 */
final class LaneMouseListener extends MouseAdapter {

	private final LaneRoutePanel owner;

	LaneMouseListener(final LaneRoutePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		owner.handleMouse(e);
	}
}
