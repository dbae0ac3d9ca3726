package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.accessory.MessageSink;

public abstract class AbstractMessageWriter implements MessageSink
{
    private final OutputStream out;

    protected AbstractMessageWriter( OutputStream out )
    {
        this.out = out;
    }

    /**
     * Writes a command message.
     */
    public abstract void writeCommand( int command );

    // frame layout: <source> + <address and type> + <command> + <data>
    // <address and type>: address in the upper 6 bits, type in the lower 2 bits

    protected final void writeWord( int word )
    {
        try {
            out.write( word & 0xFF );         // least significant
            out.write( word >>> 8 );          // most significant
        }
        catch ( IOException e ) {
            rethrow( e );
        }
    }

    protected final void writeByte( int value )
    {
        try {
            out.write( value );
        }
        catch ( IOException e ) {
            rethrow( e );
        }
    }

    protected final void flush()
    {
        try {
            out.flush();
        }
        catch ( IOException e ) {
            rethrow( e );
        }
    }

    protected final void writeFrame( ZimoMessage msg )
    {
        // <source>
        writeByte( msg.getSource().getCode() );

        // <address and type>
        writeByte( (msg.getAddress() << 2) | msg.getType().getCode() );

        // <command>
        writeWord( msg.getCommand() );

        // <data>
        msg.writeTo( out );
    }

    // throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        throw (T) thrown;
    }
}
