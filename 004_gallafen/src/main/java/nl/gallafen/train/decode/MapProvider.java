/*
 * Adapts the owner's readTrackRoot to ValueReader and always passes it a null map; the type
 * argument is ignored, so each call reads a Route from the owner.
 */
package nl.gallafen.train.decode;

import java.io.IOException;
import java.util.Map;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.TypedEnum;

class MapProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	MapProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Route provideMap(TypedEnum id) throws IOException {
		return owner.readTrackRoot((Map) null);
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideMap(type);
	}
	
}
