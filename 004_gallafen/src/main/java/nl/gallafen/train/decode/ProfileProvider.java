/*
 * Adapts the owner's readTurntableConnections to ValueReader; the type argument is ignored, so
 * each call reads one TurntableConnections value from the owner's current position.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TypedEnum;

class ProfileProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	ProfileProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public TurntableConnections provideProfile(TypedEnum id) throws IOException {
		return owner.readTurntableConnections();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideProfile(type);
	}
	
}
