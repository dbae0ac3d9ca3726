package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Road;
import nl.gallafen.train.model.RoadUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Decoder items on the event dispatch thread.
 */
public interface DecoderHandler {

	void onRemoved(Decoder decoder);

	void onChanged(Decoder decoder);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Road provider, Decoder decoder, RoadUpdate update);
}
