package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SpeedChange2;
import nl.gallafen.train.model.TrainDirection;

/**
 * Task that sends the direction of a locomotive.
 */
class SetDirectionTask extends SpeedChange2 {

	/**
	 * Constructs a task to set a locomotive direction.
	 * 
	 * @param locomotive
	 *            The locomotive to alter.
	 * @param speedStep
	 *            The new throttle setting.
	 * @param directionForward
	 *            The new direction setting.
	 * @param isLight
	 *            The light status.
	 */
	SetDirectionTask(BaseController controller, Locomotive2 locomotive, int speedStep,  TrainDirection directionForward, Boolean isLight) {
		super(locomotive, speedStep,  directionForward,  isLight);
		this.controller = controller;
	}
	final BaseController controller;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// Only the direction is sent, even though speed and light were also captured.
			controller.getActiveController().setLocDirection(locomotive, direction);
		} catch (IOException e) {
			controller.handleError(e);
			controller.logError("Cannot set direction of loc " + locomotive);
		}
	}
}
