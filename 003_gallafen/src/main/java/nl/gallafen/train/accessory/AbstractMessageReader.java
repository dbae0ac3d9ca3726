package nl.gallafen.train.accessory;

import java.io.InputStream;

import nl.gallafen.train.control.StreamReader2;

/**
 * Base of the readers that take the messages of a device from its input stream; the reading
 * helpers are those of {@link StreamReader2}.
 */
public abstract class AbstractMessageReader extends StreamReader2 implements StreamReader {

	protected AbstractMessageReader(InputStream in) {
		super(in);
	}

	/**
	 * Tells the device which bus the messages that follow are read from; a stream that carries
	 * one bus has nothing to select.
	 */
	public void selectCurrentBus() {
	}
}
