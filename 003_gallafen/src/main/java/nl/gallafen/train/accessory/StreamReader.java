package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.function.Consumer;

import nl.gallafen.train.bytes.ByteData;

/**
 * The incoming side of a connection: reads messages from the device
 */
public interface StreamReader {
	/**
	 * Reads the next message and hands it to the consumer
	 * @param consumer the receiver of the read message
	 */
	public void read(Consumer<ByteData> consumer) throws IOException;
}
