/*
 * Stand-in for the licence callbacks that every train context registers; no part holds them. The
 * default listener holds no licence and grants none, so every context it hears of stays unlicensed.
 */
package nl.gallafen.train.callbacks;

import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.TrainContext;

public final class Callbacks {

	private Callbacks() {
	}

	public static ControllerListener defaultListener() {
		return new ControllerListener() {
			@Override
			public void onAdded(TrainContext context) {
			}

			@Override
			public void onRemoved(TrainContext context) {
			}

			@Override
			public void onPaused(TrainContext context) {
			}

			@Override
			public void onMuted(TrainContext context) {
			}

			@Override
			public void onStopped(TrainContext context) {
			}
		};
	}
}
