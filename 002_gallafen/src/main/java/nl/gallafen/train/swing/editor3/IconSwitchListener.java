package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The icon switch of a lane route panel switches its vehicle between automatic and manual
 * control.
 */
final class IconSwitchListener implements ActionListener {

	private final LaneRoutePanel owner;

	IconSwitchListener(final LaneRoutePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.toggleAuto();
	}
}
