package nl.gallafen.train.accessory;

import nl.gallafen.util.queue.Task;

/**
 * A task that reports to a model listener
 */
public interface ControllerListener extends Task {
	/**
	 * @param listener the model listener that should receive updates
	 */
	public void accept(ModelListener listener);
}
