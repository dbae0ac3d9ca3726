/*
 * Message layer over an AsyncProtocol connection. A MessageReader on the connection's input stream
 * decodes incoming messages. sendMessage writes without waiting, while request writes and then
 * waits up to two seconds for a reply. request and readMessage2 share the object lock, and parse
 * routes generic messages through request.
 */
package nl.gallafen.train.massoth;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * The Massoth connection.
 */
public abstract class MassothConnection2 extends AsyncProtocol {
		
	private static Logger log =	Logger.getLogger(MassothConnection2.class.getName());
	
	private final MessageReader reader;
	
	public MassothConnection2(Connection connection, ConnectionListener listener) {
		super("Massoth", connection, listener);
		reader = new MessageReader(connection.getInputStream());		
	}
	
	protected synchronized MassothMessage readMessage2() throws IOException {
		return reader.readMessage10();
	}
	
	/**
	 * Sends the message without waiting for a response.
	 * 
	 * @param request the messages to send.
	 * @throws IOException on IO exception.
	 */
	public void sendMessage(MassothMessage request) throws IOException {
		writeMessage(request);
		log.fine("Request: " + request);
	}
	
	public synchronized MassothMessage request(MassothMessage request) throws IOException {
		writeMessage(request);
		
		// The deadline is absolute, now plus 2000 ms; a timeout is logged and returns null, as
		// does an XOR_ERROR reply.
		MassothMessage response = (MassothMessage)readWithTimeout(System.currentTimeMillis() + 2000L);
		if(response == null) 
			log.warning("Timeout on request: " + request);
		else if(response.getType() == MessageType.XOR_ERROR) {
			log.warning("XOR error in request " + request);
			return null;
		}
		return response;
	}
	
	@Override
	public ByteMessage parse(ByteMessage request) throws IOException {		
		// Any message other than a MassothMessage fails the cast.
		return request((MassothMessage)request);
	}

	@Override
	protected ByteMessage readMessage() throws IOException {				
		return readMessage2();		
	}
}
