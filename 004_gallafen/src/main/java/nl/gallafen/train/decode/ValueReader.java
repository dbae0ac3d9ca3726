package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.TypedEnum;

/**
 * Reads the value of one key from the stream of a TrainDataReader. TrainDataReader holds one
 * reader for each value class.
 */
interface ValueReader {

	/**
	 * Reads the next value. Returns a plain Object, so callers must cast the result to the
	 * expected type.
	 */
	Object provideObject(TypedEnum type) throws IOException;
}
