package nl.gallafen.train.accessory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedInputStream;
import nl.gallafen.util.Clock;

/**
 * A byte link to a device: commands are collected between beginWrite and endWrite and sent in one
 * go, replies are read byte by byte with a timeout.
 */
public abstract class SerialConnection
{
    private static final Logger LOG = Logger.getLogger( SerialConnection.class.getName() );

    /** Milliseconds to wait for a reply byte before a read gives -1. */
    private static final int READ_TIMEOUT = 2000;

    private final String name;

    private final DeviceIo deviceIo;

    private final IoErrorListener listener;

    private final int readTimeout;

    private final ByteArrayOutputStream command;

    private boolean reading;


    /**
     * Constructor.
     *
     * @param name        name of the protocol, for the log
     * @param deviceIo    the streams of the device
     * @param listener    told of every I/O error
     * @param commandSize initial size of the command buffer
     * @param readTimeout milliseconds to wait for a byte inside beginRead / endRead
     */
    protected SerialConnection( final String name, final DeviceIo deviceIo, final IoErrorListener listener,
                                final int commandSize, final int readTimeout )
    {
        this.name = name;
        this.deviceIo = deviceIo;
        this.listener = listener;
        this.readTimeout = readTimeout;
        this.command = new ByteArrayOutputStream( commandSize );
    }


    public final String getName()
    {
        return name;
    }


    /**
     * Starts reading the device and drops what it sent before.
     */
    public synchronized void initialize()
    {
        deviceIo.startInput();
        discardInput();
        LOG.fine( name + " connection initialized" );
    }


    protected final void beginWrite()
    {
        command.reset();
    }


    protected final void write( final int value )
    {
        command.write( value );
    }


    protected final void writeText( final CharSequence text )
    {
        for ( int i = 0; i < text.length(); i++ )
        {
            command.write( text.charAt( i ) );
        }
    }


    protected final void writeTerminator( final Terminator terminator )
    {
        terminator.writeTo( command );
    }


    /**
     * Sends the bytes collected since beginWrite.
     */
    protected final void endWrite()
    {
        final OutputStream output = deviceIo.getOutput();
        try
        {
            command.writeTo( output );
            output.flush();
        }
        catch ( IOException e )
        {
            listener.onIoError( e );
        }
        finally
        {
            command.reset();
        }
    }


    protected final void writeAndFlush( final int value )
    {
        beginWrite();
        write( value );
        endWrite();
    }


    /**
     * Inside beginRead / endRead each byte is waited for readTimeout milliseconds, outside it
     * READ_TIMEOUT.
     */
    protected final void beginRead()
    {
        reading = true;
    }


    protected final void endRead()
    {
        reading = false;
    }


    /**
     * @return the next byte, or -1 when none arrives in time
     */
    protected final int readByte()
    {
        return deviceIo.getInput().readByteTimeout( reading ? readTimeout : READ_TIMEOUT );
    }


    /**
     * Reads one reply byte on its own.
     */
    protected final int readReplyByte()
    {
        beginRead();
        final int value = readByte();
        endRead();
        return value;
    }


    /**
     * Reads reply bytes until the given code has come, and returns the byte after it; -1 when the
     * input runs dry first.
     */
    protected final int readReplyFor( final int code )
    {
        beginRead();
        int value = readByte();
        while ( value != -1 && value != code )
        {
            value = readByte();
        }
        if ( value != -1 )
        {
            value = readByte();
        }
        endRead();
        return value;
    }


    /**
     * @return a 2-byte word, low byte first, or -1 when a byte does not arrive in time
     */
    protected final int readWord()
    {
        final int low = readByte();
        final int high = readByte();
        if ( low == -1 || high == -1 )
        {
            return -1;
        }
        return ( low & 0xFF ) | ( ( high & 0xFF ) << 8 );
    }


    protected final void readFully( final byte[] bytes )
    {
        for ( int i = 0; i < bytes.length; i++ )
        {
            bytes[i] = (byte) readByte();
        }
    }


    protected final int available()
    {
        return deviceIo.getInput().available();
    }


    /**
     * Waits until count bytes have come in.
     *
     * @return the bytes available, 0 when fewer came within the timeout
     */
    protected final int awaitData( final int count )
    {
        final ThreadedInputStream input = deviceIo.getInput();
        final long end = System.currentTimeMillis() + readTimeout;
        while ( input.available() < count )
        {
            if ( System.currentTimeMillis() >= end )
            {
                return 0;
            }
            Clock.sleepMillis( 1L );
        }
        return input.available();
    }


    protected final void skip( final int count )
    {
        deviceIo.getInput().skip( count );
    }


    protected final void discardInput()
    {
        skip( available() );
    }
}
