package nl.gallafen.train.layout;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.TurntableModel;

/**
 * Calculates the speed from a speed step.
 */
class SpeedCalculator extends SpeedUpdater {

	/** The owner. */
	final SpeedControlBlock owner;

	/**
	 * Instantiates a new speed calculator.
	 *
	 * @param owner the owner
	 * @param locomotive the locomotive
	 */
	SpeedCalculator(SpeedControlBlock owner, LayoutCar locomotive) {
		super(locomotive);
		this.owner = owner;
	}

	/**
	 * Converts a speed step of the locomotive to a speed.
	 *
	 * @param target the target
	 * @param speed the speed step
	 * @return the speed
	 */
	protected float computeSpeed(LayoutCar target, int speed) {
		// The conversion is delegated to PercentUtil, the counterpart of the toStep call in
		// SpeedControlBlock.
		return PercentUtil.percentToSpeed(target, speed);
	}

	/**
	 * Converts a speed step of the target locomotive to a speed.
	 *
	 * @param target the target
	 * @param speed the speed step
	 * @return the speed
	 */
	@Override
	protected float speedFor(TurntableModel target, int speed) {
		// The target must be a Locomotive, or this cast fails.
		return computeSpeed((LayoutCar) target, speed);
	}
}
