/*
 * Client-side packet reader for a serial server link: each message decoded by PacketReader goes to
 * the owning SerialServerConnection's dispatch.
 */
package nl.gallafen.communication.serial.network;

import java.io.Closeable;
import java.io.InputStream;

class ResponseReader extends PacketReader
{
	final SerialServerConnection connection;
	
	ResponseReader(SerialServerConnection connection, InputStream inputStream, Closeable closeable)
	{
		super(inputStream, closeable);
		this.connection = connection;
	}

	@Override
	protected void onMessage(Message message)
	{
		connection.dispatch(message);
	}
}
