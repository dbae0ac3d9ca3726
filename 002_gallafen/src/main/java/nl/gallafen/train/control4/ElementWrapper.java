/*
 * Wraps a TrainContext as a ContextProvider that has no controller or server, since both getters
 * return null. It also offers small size and length helpers.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.DecoderType;

public class ElementWrapper implements ContextProvider {

	private final TrainContext context;

	public ElementWrapper(TrainContext context) {
		this.context = context;
	}

	@Override
	public TrainContext getTrackInfo() {
		return this.context;
	}

	public int sizeOf(DecoderType decoderType) {
		return decoderType.getSize();
	}

	public int lengthOf(DecoderLocomotive vehicle) {
		// The float length is rounded to the nearest int, so 12.5 gives 13.
		return Math.round(vehicle.getLength());
	}

	@Override
	public ClientHandler getController() {
		return null;
	}

	@Override
	public InfoServer getState() {
		return null;
	}

}
