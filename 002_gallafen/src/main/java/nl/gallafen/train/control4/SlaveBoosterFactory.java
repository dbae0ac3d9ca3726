package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;

/**
 * Train registry of a slave instance; makes the registry create TrainImpl instances.
 */
public final class SlaveBoosterFactory extends TrainRegistry {
	public SlaveBoosterFactory(ContextProvider provider) {
		super(provider);
	}

	@Override
	public Train2 createTrain(String route, String name, boolean controlling) {
		return new TrainImpl(route, name, controlling);
	}
}
