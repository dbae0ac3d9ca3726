package nl.gallafen.train.events;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.TrainContext;

/**
 * Lifecycle callbacks of a train context, each receiving the context that raised it.
 */
public interface ControllerListener extends Listener {

	void onAdded(TrainContext context);

	void onRemoved(TrainContext context);

	void onPaused(TrainContext context);

	void onMuted(TrainContext context);

	void onStopped(TrainContext context);

}
