package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readSpeeds to ValueReader; the id is ignored and each call reads the
 * next value from the owner.
 */
class ConditionProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	ConditionProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Speeds provideCondition(TypedEnum id) throws IOException {
		return owner.readSpeeds();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideCondition(type);
	}
 	
}
