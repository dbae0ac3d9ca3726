package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.FunctionChange;
import nl.gallafen.train.model.Locomotive2;

/**
 * Task that sends a single function value of a locomotive.
 */
class SetFunctionTask extends FunctionChange {
	/**
	 * Constructs a task to set a locomotive function.
	 * 
	 * @param locomotive
	 *            The locomotive to alter.
	 * @param functionNumber
	 *            The function number that has changed.
	 * @param on
	 *            The on state of the function.
	 */
	SetFunctionTask(BaseController controller, Locomotive2 locomotive, int functionNumber, boolean on) {
		super(locomotive, functionNumber, on);
		this.controller = controller;
	}
final BaseController controller;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// A single function number and its state go to the controller that is active when the
			// task runs.
			controller.getActiveController().setLocFunction(locomotive, functionNumber, functionState);
		} catch (IOException e) {
			controller.handleError(e);
			controller.logError("Cannot set function " + functionNumber + " of loc " + locomotive);
		}
	}
}
