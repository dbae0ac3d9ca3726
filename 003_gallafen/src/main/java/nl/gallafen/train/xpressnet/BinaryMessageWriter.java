/*
 * Frames each message for the network stream: a little-endian length word, a zero word, then the
 * common frame, flushed at once so the reader's header of length plus two skipped bytes lines up.
 */
package nl.gallafen.train.xpressnet;

import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;

public final class BinaryMessageWriter extends AbstractMessageWriter
{
    public BinaryMessageWriter( OutputStream out )
    {
        super( out );
    }

    public void writeMessage( ZimoMessage msg )
    {
        writeWord( msg.length() );
        writeWord( 0 );
        writeFrame( msg );
        flush();
    }

    @Override
    public void writeCommand( int command )
    {
        // A bare command frame: network source, address 6, command type, with no data bytes.
        writeMessage( ZimoMessage.create( Source.NETWORK, 6, ZimoMessageType.CMD, command ) );
    }

    @Override
    public void write( ByteData b )
    {
        // Any sink input that is not a ZimoMessage fails here with a ClassCastException.
        writeMessage( (ZimoMessage) b );
    }
}
