package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SpeedChange2;
import nl.gallafen.train.model.TrainDirection;

/**
 * Task that sends the speed, direction and light state of a locomotive.
 */
class SetLocTask extends SpeedChange2 {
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
	SetLocTask(BaseController controller, Locomotive2 locomotive, int speedStep, TrainDirection directionForward,
			Boolean isLight) {
		super(locomotive, speedStep, directionForward, isLight);
		this.controller = controller;
	}

	final BaseController controller;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// Speed, direction and light go out in one command through whichever controller is
			// active when the task runs.
			controller.getActiveController().sendLocControl(locomotive, speed,
					direction, isFunctionOn());
		} catch (IOException e) {
			// A failed send is reported, then the message naming the loc is passed on.
			controller.handleError(e);
			controller.logError("Cannot set loc " + locomotive);
		}
	}
}
