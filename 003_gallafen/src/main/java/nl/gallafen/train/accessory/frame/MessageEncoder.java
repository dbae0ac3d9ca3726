package nl.gallafen.train.accessory.frame;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

/**
 * Writes framed messages to the device; a message already holds its whole frame, checksum
 * included, so it is written as it is.
 */
public final class MessageEncoder implements MessageSink {

	private final OutputStream out;

	public MessageEncoder(OutputStream out) {
		this.out = out;
	}

	@Override
	public void write(ByteData message) throws IOException {
		message.writeTo(out);
		out.flush();
	}
}
