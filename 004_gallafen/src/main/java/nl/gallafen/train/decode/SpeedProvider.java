package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readBitVector to ValueReader; the id is not used, so every type reads the
 * same way.
 */
class SpeedProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	SpeedProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public BitVector provideSpeed(TypedEnum id) throws IOException {
		return owner.readBitVector();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideSpeed(type);
	}
	
}
