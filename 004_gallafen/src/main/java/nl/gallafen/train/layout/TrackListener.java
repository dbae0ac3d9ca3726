/*
 * Turns locomotive events into block controller calls. Length, train and direction changes are
 * reported as a locomotive leaving, control-type changes and general changes go to two separate
 * notify methods, and speed-step changes count only for locomotives the controller tracks.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractFunctionListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.TrainDirection;

/**
 * Notifies the controller when a locomotive's state changes.
 */
class TrackListener extends AbstractFunctionListener {

	final BlockController controller;

	TrackListener(BlockController host) {
		this.controller = host;
	}

	@Override
	public void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 property, Object info) {
		if (property == LocomotiveProperty2.LENGTH || property == LocomotiveProperty2.TRAIN) {
			// The controller's current control locomotive is reported as leaving, not the loc that
			// was updated.
			this.controller.onLocLeft(this.controller.getControl());
		}
	}

	@Override
	public void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type) {
		if (type == LocomotiveInfoType.CONTROL_TYPE) {
			this.controller.onLocNotify2(loc);
		}
	}

	@Override
	public void onTrainChanged(Locomotive2 loc) {
		ArrayShiftList wagons = this.controller.getMovementQueue();
		// Queues the id of the locomotive's signal on the controller's movement queue.
		wagons.enqueue(loc.getSignal().getId());
	}

	@Override
	public void onSpeedStepChanged(Locomotive2 loc, int speed) {
		// Speed changes of locomotives the controller does not track are ignored.
		if (!this.controller.getLocTracker().contains(loc)) {
			return;
		}

		// With current step 0 and a speed argument of 3, the stop is reported; a speed of 0 does
		// nothing, and this branch never applies an action.
		if (loc.getCurrentStep() == 0) {
			if (speed > 0) {
				this.controller.onLocStopped(loc);
			}

			return;
		}

		// A nonzero current step with a new speed of 0 applies the controller's current action;
		// any other speed does nothing.
		if (speed == 0) {
			// apply the current action
			this.controller.onActionApplied(this.controller.getCurrentAction());
		}
	}

	@Override
	public void onLocoDirectionSet(Locomotive2 loc, TrainDirection direction) {
		this.controller.onLocLeft(loc);
	}

	@Override
	public void onLocoChanged(Locomotive2 loc) {
		this.controller.onLocNotify(loc);
	}
}
