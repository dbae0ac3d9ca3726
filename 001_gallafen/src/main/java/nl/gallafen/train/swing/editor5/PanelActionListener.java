package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.DriveStatistics;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Movement;

/**
 * Resets the distance and time the shown locomotive has driven.
 */
class PanelActionListener implements ActionListener {

	final DistanceTimePanel owner;

	PanelActionListener(final DistanceTimePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		Locomotive2 locomotive = owner.getCurrent();
		if (locomotive != null) {
			locomotive.setMotion(Movement.ZERO);
			owner.updateStatus(DriveStatistics.EMPTY);
		}
	}
}
