package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AbstractFunctionListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;

/**
 * Waits until the train has changed direction, then stops listening and runs the action once on
 * the event thread.
 */
class RunOnceListener extends AbstractFunctionListener {
	final SpeedMeasurementPanel panel;
	final TrainDirection direction;
	final Locomotive2 train;
	final Runnable action;

	RunOnceListener(SpeedMeasurementPanel panel, TrainDirection direction, Locomotive2 train, Runnable action) {
		this.panel = panel;
		this.direction = direction;
		this.train = train;
		this.action = action;
	}

	@Override
	public void onLocoDirectionSet(Locomotive2 loc, TrainDirection newDirection) {
		if (loc == train && newDirection != direction) {
			train.removeListener(this);
			SwingUtilities.invokeLater(action);
		}
	}
}
