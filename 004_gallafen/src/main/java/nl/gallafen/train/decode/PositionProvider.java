/*
 * Adapts the owner's readState to ValueReader; the type argument is not used, so every call reads
 * the next State from the owner.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TypedEnum;

class PositionProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	PositionProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public State providePosition(TypedEnum id) throws IOException {
		return owner.readState();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return providePosition(type);
	}
	
}
