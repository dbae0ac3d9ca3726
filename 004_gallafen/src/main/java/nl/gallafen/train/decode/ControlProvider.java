/*
 * Adapts the owner's readFeedbackList to ValueReader; the type argument is ignored, so each call
 * reads the next Feedbacks value from the owner.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.TypedEnum;

class ControlProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	ControlProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public Feedbacks provideControl(TypedEnum id) throws IOException {
		return owner.readFeedbackList();
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideControl(type);
	}
	
}
