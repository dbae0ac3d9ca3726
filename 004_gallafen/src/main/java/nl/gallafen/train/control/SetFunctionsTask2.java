/*
 * Queued task that sends a whole set of function states for a layout car to the active handler's
 * setCarFunctions. I/O errors are sent to handleError and logged.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.FunctionAssignment;
import nl.gallafen.train.model.LayoutCar;

class SetFunctionsTask2 extends FunctionAssignment{
    final BaseController controller;

    SetFunctionsTask2(BaseController controller, LayoutCar car, BitVector value) {
        super(car, value);
        this.controller = controller;
    }

    public void run() {
    	try {
    		// The car command declares no IOException; this keeps the handler below valid
    		if (false) {
    			throw new IOException();
    		}
			// getActiveController returns the session if one is set, else the fallback sender, so
			// the task is still handled while disconnected.
			controller.getActiveController().setCarFunctions(locomotive, function);
		} catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot set functions of car " + locomotive);
		}
    }
}
