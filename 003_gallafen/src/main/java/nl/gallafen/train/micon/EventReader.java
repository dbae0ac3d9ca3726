/*
 * Reads length-prefixed frames from the input stream and hands each one to the listener as an
 * event Message.
 */
package nl.gallafen.train.micon;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.b.manager.MessageKind;

public final class EventReader extends AbstractMessageReader
{
	public EventReader( InputStream input )
	{
		super( input );
	}

	@Override
	public void read( Consumer listener )
	{
		// The length is one unsigned byte, so a frame holds 0 to 255 data bytes.
		int length = readLength();
		byte[] data = new byte[length];
		readFully( data, 0, length ); 
		listener.accept( new Message( data, MessageKind.EVT ) );
	}

	/**
	 * Reads the length byte that precedes a frame.
	 */
	private int readLength()
	{
		return readUnsignedByte();
	}

}
