/*
 * Registry whose createTrain builds TrainImpl instances, so every train it creates gets this
 * package's listener wiring.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;

public final class TrainFactory extends TrainRegistry {
	public TrainFactory(ContextProvider provider) {
		super(provider);
	}

	@Override
	public Train2 createTrain(String route, String name, boolean controlling) {
		return new TrainImpl(route, name, controlling);
	}
}
