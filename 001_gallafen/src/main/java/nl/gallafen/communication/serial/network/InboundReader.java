/*
 * Hands each message that PacketReader decodes from the socket input to the owning
 * SocketConnection's dispatch, where routing by message type happens.
 */
package nl.gallafen.communication.serial.network;

import java.io.Closeable;
import java.io.InputStream;

class InboundReader
		extends PacketReader {

	final SocketConnection connection;

	InboundReader(SocketConnection connection, InputStream input, Closeable parent) {
		super(input, parent);
		this.connection = connection;
	}

	@Override
	protected final void onMessage(Message message) {
		connection.dispatch(message);
	}

}
