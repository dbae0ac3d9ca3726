package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readSensorStateList to ValueReader; the id is ignored and each call reads the
 * next sensor state list.
 */
class SwitchProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	SwitchProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public SensorStateList provideSwitch(TypedEnum id) throws IOException {
		return owner.readSensorStateList();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideSwitch(type);
	}
	
}
