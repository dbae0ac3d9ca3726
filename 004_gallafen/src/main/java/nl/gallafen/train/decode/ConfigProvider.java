/*
 * Adapts the owner's readConditionList to ValueReader, so each call reads a TrainRoute from the
 * owner; the type argument is not used.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TypedEnum;

class ConfigProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	ConfigProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public TrainRoute provideConfig(TypedEnum id) throws IOException {
		return owner.readConditionList();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideConfig(type);
	}
	
}
