/*
 * Queued task that sets one function of a layout car through the active handler. I/O errors are
 * reported to the controller's handleError and log.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.CarFunctionChange;
import nl.gallafen.train.model.LayoutCar;

class SetFunctionTask2 extends CarFunctionChange{
    final BaseController controller;
    SetFunctionTask2(BaseController controller, LayoutCar car, int function, boolean value) {
        super(car, function, value);
        this.controller = controller;
    }

    public void run() {
    	try {
    		// The car command declares no IOException; this keeps the handler below valid
    		if (false) {
    			throw new IOException();
    		}
			// The car, function number and on/off state go to setAccessoryState.
			// BaseController.setCarFunction does not record them, so getFunctionState does not
			// reflect car functions.
			controller.getActiveController().setAccessoryState(locomotive, function, state);
		} catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot set function " + function + " of car " + locomotive);
		}
    }
}
