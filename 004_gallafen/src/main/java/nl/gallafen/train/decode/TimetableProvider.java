/*
 * Adapts the owner's readTraction to ValueReader; the type argument is not used, so every call
 * reads one Traction value from the owner.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.Traction;

class TimetableProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	TimetableProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Traction provideTimetable(TypedEnum id) throws IOException {
		return owner.readTraction();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideTimetable(type);
	}
	
}
