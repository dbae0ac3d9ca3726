/*
 * Supplies SpeedUpdater with per-step speeds for a Locomotive2 through TrainSpeeds, using the
 * train's current direction. A target of any other type fails the cast.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurntableModel;

class SpeedUpdaterAdapter extends SpeedUpdater {
	final ForwardingLocomotive owner;

	SpeedUpdaterAdapter(ForwardingLocomotive owner, nl.gallafen.train.model.Locomotive2 train) {
		super(train);
		this.owner = owner;
	}

	protected float getSpeedAt(nl.gallafen.train.model.Locomotive2 train, int speedStep) {
		return TrainSpeeds.speedAtStep(train, speedStep);
	}

	@Override
	protected float speedFor(TurntableModel target, int speedStep) {
		return getSpeedAt((nl.gallafen.train.model.Locomotive2)target, speedStep); 
	}
}
