/*
 * Adapts the owner's readNodeChain to ValueReader; the type argument is ignored, so each call
 * reads the next RouteChain from the owner.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.TypedEnum;

class TimeProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	TimeProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public RouteChain provideTime(TypedEnum id) throws IOException {
		return owner.readNodeChain();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideTime(type);
	}
	
}
