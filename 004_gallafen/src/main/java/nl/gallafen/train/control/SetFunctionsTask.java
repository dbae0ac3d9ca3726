package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ValueChange;

/**
 * Task that sends all function values of a locomotive.
 */
class SetFunctionsTask extends ValueChange {
	/**
	 * Constructs a task to set the locomotive functions.
	 * 
	 * @param locomotive
	 *            The locomotive to alter.
	 * @param bits
	 *            The function value of the locomotive.
	 */
	SetFunctionsTask(BaseController controller, Locomotive2 locomotive,BitVector bits) {
		super(locomotive, bits);
		this.controller = controller;
	}
final BaseController controller;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// The whole function vector is sent in one call, rather than one call per function.
			controller.getActiveController().sendLocFunctions(locomotive, value);
		} catch (IOException e) {
			controller.handleError(e);
			controller.logError("Cannot set functions of loc " + locomotive);
		}
	}
}
