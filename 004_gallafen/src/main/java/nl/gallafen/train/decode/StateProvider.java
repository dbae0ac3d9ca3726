package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readTransitionTable to ValueReader; the id is ignored and each call reads
 * the next mapping.
 */
class StateProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	StateProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public TransitionTable provideState(TypedEnum id) throws IOException {
		return owner.readTransitionTable();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideState(type);
	}
	
}
