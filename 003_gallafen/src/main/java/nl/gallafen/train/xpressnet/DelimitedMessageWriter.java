/*
 * Frames each message for the delimited stream: a start pair, a length byte, the common frame, a
 * zero word and a reversed end pair, so the delimited reader can find the start and check the
 * trailer.
 */
package nl.gallafen.train.xpressnet;

import static nl.gallafen.train.xpressnet.Delimiters.END_DELIMITER;
import static nl.gallafen.train.xpressnet.Delimiters.START_DELIMITER;

import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;

public final class DelimitedMessageWriter extends AbstractMessageWriter
{
    public DelimitedMessageWriter( OutputStream out )
    {
        super( out );
    }

    public void writeMessage( ZimoMessage msg )
    {
        writeByte( START_DELIMITER );
        writeByte( END_DELIMITER );
        // OutputStream.write keeps only the low 8 bits, so the data length must fit in one byte.
        writeByte( msg.length() );
        writeFrame( msg );
        // The delimited reader skips one byte and then reads this second zero byte before
        // expecting the end delimiter.
        writeWord( 0 );
        writeByte( END_DELIMITER );
        writeByte( START_DELIMITER );
        flush();
    }

    @Override
    public void writeCommand( int command )
    {
        writeMessage( ZimoMessage.create( Source.NETWORK, 6, ZimoMessageType.CMD, command ) );
    }

    @Override
    public void write( ByteData b )
    {
        writeMessage( (ZimoMessage) b );
    }
}
