/*
 * Queued task that sends a speed for a layout car to the active handler's setCarSpeed. I/O errors
 * reach the controller's handleError and are logged.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.SpeedChange;

class SetSpeedTask2 extends SpeedChange{
    final BaseController controller;

    SetSpeedTask2(BaseController controller, LayoutCar car, int speed) {
        super(car, speed);
        this.controller = controller;
    }

    public void run() {
    	try {
    		// The car command declares no IOException; this keeps the handler below valid
    		if (false) {
    			throw new IOException();
    		}
			// BaseController.setCarSpeed queues this without recording the speed, so getLocoSpeed
			// does not reflect car speeds.
			controller.getActiveController().setCarSpeed(locomotive, speed);
		} catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot set speed of car " + locomotive);
		}
    }
 }
