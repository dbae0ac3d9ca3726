/*
 * Listens to the controller's current train and reports its changes back to the controller. A
 * reservation change moves the watched block; detail events reach onTrainStatus and property
 * events reach onTrainEvent, both on the Swing event dispatch thread.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

class SwingVehicleListener extends BogieAdapter {

	final SwingTrainController controller;

	SwingVehicleListener(SwingTrainController controller) {
		this.controller = controller;
	}

	@Override
	public void onBogieAxle(final Train2 train, LayoutBlockReservation reservation) {
		// The reservation argument is not used; the block is read again from the train. setSegment
		// is called on the reporting thread because it does its own locking and EDT hand-off.
		controller.setSegment(train.getBlockReservation().getControl());
	}

	@Override
	public void onBogieDetail(final Train2 train, final InfoKind detail, Object status) {
		// The status object is not passed on, so onTrainStatus gets only the train and the detail
		// kind.
		if (SwingUtilities.isEventDispatchThread())
			controller.onTrainStatus(train, detail);
		else
			SwingUtilities.invokeLater(() -> controller.onTrainStatus(train, detail));
	}

	@Override
	public void onBogieExtra(final Train2 train, final TrainProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onTrainEvent(train, property);
		else
			SwingUtilities.invokeLater(() -> controller.onTrainEvent(train, property));
	}

	@Override
	public void valueChanged(Configurable element, StateFlags property, Object value) {
		// Throws ClassCastException unless the element is a Train2 and the flags a TrainProperty2.
		onBogieExtra((Train2) element, (TrainProperty2) property, value);
	}
}
