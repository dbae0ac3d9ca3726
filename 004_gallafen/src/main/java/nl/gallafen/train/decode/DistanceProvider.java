package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readAddress to ValueReader; the id is ignored and each call reads from
 * the owner's current position.
 */
class DistanceProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	DistanceProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Address provideDistance(TypedEnum id) throws IOException {
		return owner.readAddress();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideDistance(type);
	}
	
}
