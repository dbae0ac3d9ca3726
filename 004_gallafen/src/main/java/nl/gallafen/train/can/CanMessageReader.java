/*
 * Reads fixed-size CAN frames of a 5-byte header and 8 data bytes from a stream. When the header's
 * last byte is not a valid data length, the reader shifts forward byte by byte, up to 13 times, to
 * find one.
 */
package nl.gallafen.train.can;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

// reads CAN messages from an input stream
public class CanMessageReader extends StreamMessageReader
{
	private static Logger logger = Logger.getLogger( CanMessageReader.class.getName() );

	private static final int MAX_ATTEMPTS = 13;
	private final static int HEADER_LENGTH = 5;
	private static final int MAX_DATA_LENGTH = 8;
	/**
	 * Up to 13 skipped bytes plus 5 header bytes and 8 data bytes make 26, the furthest that
	 * offset can reach.
	 */
	private final byte[] buffer = new byte[ MAX_ATTEMPTS + HEADER_LENGTH + MAX_DATA_LENGTH ];

	public CanMessageReader( InputStream in )
	{
		super( in );
	}

	public Cs2Message readCanMessage() throws IOException
	{
		int offset = readFully( buffer, 0, HEADER_LENGTH );
		int dlc = buffer[ HEADER_LENGTH - 1 ] & 0xff;

		int attempts = 0;
		// Each byte read becomes the new length byte, moving the header window one place to the
		// right. After 13 tries without a length of 8 or less, null is returned.
		while( dlc > MAX_DATA_LENGTH ) // skip bytes until a valid data length code is found
		{
			dlc = readByte();
			buffer[ offset++ ] = (byte)dlc;
			if( ++attempts >= MAX_ATTEMPTS && dlc > MAX_DATA_LENGTH ) {
				if( logger.isLoggable( Level.WARNING ) ) {
					logger.warning( "Cannot find correct DLC in CAN message" );
				}
				return null;
			}
		}
		readFully( buffer, offset, MAX_DATA_LENGTH );

		// The frame starts after the skipped bytes. For example, two skipped bytes give a frame
		// running from buffer[2] to buffer[14].
		Cs2Message result = Cs2Message.ofBytes( buffer, attempts, HEADER_LENGTH + MAX_DATA_LENGTH );
		if( attempts > 0 && logger.isLoggable( Level.WARNING ) ) {
			logger.warning( "CAN message shifted with offset=" + attempts + " -> " + result );
		}
		return result;
	}

	@Override
	public ByteMessage readMessage() throws IOException
	{
		return readCanMessage();
	}
}
