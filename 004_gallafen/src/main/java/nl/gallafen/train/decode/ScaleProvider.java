/*
 * Adapts the owner's readFloat to ValueReader and returns the result as a Float; the type argument
 * is ignored.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

class ScaleProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	ScaleProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Float provideScale(TypedEnum id) throws IOException {
		return owner.readFloat();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideScale(type);
	}
	
}
