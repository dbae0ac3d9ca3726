/*
 * Adapts the owner's readTransferConnections to ValueReader; the type argument is not used, so
 * each call reads one ConnectionTable from the owner's current position.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.TypedEnum;

class SchedulerProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	SchedulerProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public ConnectionTable provideScheduler(TypedEnum id) throws IOException {
		return owner.readTransferConnections();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideScheduler(type);
	}
	
}
