package nl.gallafen.train.events;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;

/**
 * LightAdapter whose speed step and direction callbacks are passed on for one kind of locomotive.
 */
public class LocomotiveAdapter<T extends DecoderLocomotive> extends LightAdapter {
	public void handleSpeed(T source, int speedStep) {
	}

	public void handleDirection(T source, Direction2 direction) {
	}

	// Throws ClassCastException when the adapter is added to another kind of locomotive.
	@Override
	@SuppressWarnings("unchecked")
	public void onCount(DecoderLocomotive source, int count) {
		handleSpeed((T) source, count);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onChange(DecoderLocomotive source, Direction2 direction) {
		handleDirection((T) source, direction);
	}
}
