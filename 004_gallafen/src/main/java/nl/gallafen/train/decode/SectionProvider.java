package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readRouteItems to ValueReader; the id is ignored and each call reads the
 * next set from the owner.
 */
class SectionProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	SectionProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public RouteItems provideSection(TypedEnum id) throws IOException {
		return owner.readRouteItems();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideSection(type);
	}
	
}
