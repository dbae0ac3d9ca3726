package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SpeedChange2;
import nl.gallafen.train.model.TrainDirection;

/**
 * Task that sends the speed of a locomotive.
 */
class SetSpeedTask extends SpeedChange2 {
	/**
	 * @param locomotive
	 *            The locomotive to alter.
	 * @param speedStep
	 *            The new throttle setting.
	 * @param directionForward
	 *            The new direction setting.
	 * @param isLight
	 *            The light status.
	 */
	SetSpeedTask(BaseController controller, Locomotive2 locomotive, int speedStep,
			TrainDirection directionForward, Boolean isLight) {
		super(locomotive, speedStep, directionForward, isLight);
		this.controller = controller;
	}

	final nl.gallafen.train.control.BaseController controller;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// Only the speed is sent; the direction and light given to the constructor are kept
			// but not used here.
			controller.getActiveController().setLocSpeed(locomotive, speed);
		} catch (IOException e) {
			controller.handleError( e);
			controller.logError("Cannot set speed of loc " + locomotive);
		}
	}
}
