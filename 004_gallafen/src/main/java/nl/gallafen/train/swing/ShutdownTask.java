package nl.gallafen.train.swing;

import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Layout;

class ShutdownTask implements Runnable {

	final Layout target;

	final TrainController owner;

	ShutdownTask(TrainController owner, Layout target) {
		this.owner = owner;
		this.target = target;
	}

	/**
	 * The executor is shut down even if stopping the layout throws.
	 */
	public void run() {
		try {
			target.stop();
		}
		finally {
			EventExecutor.shutdown();
		}
	}
}
