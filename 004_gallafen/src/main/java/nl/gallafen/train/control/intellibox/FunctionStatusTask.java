/*
 * Runnable queued by sendLocFunctions; when the locomotive queue runs it, it passes the locomotive
 * and its requested function pattern to the station's updateFunctions.
 */
package nl.gallafen.train.control.intellibox;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Locomotive2;

class FunctionStatusTask implements Runnable {
	final Locomotive2 locomotive;
	final BitVector functions;
	final AbstractStation station;

	FunctionStatusTask( AbstractStation station, final Locomotive2 locomotive, final BitVector functions) {

		this.station = station;
		this.locomotive = locomotive;
		this.functions = functions;
	}

	public void run() {

		station.updateFunctions( locomotive, functions);
	}
}
