/*
 * Adds a reading thread to ThreadedEventHandler that repeatedly calls read with enqueue as the
 * target. Messages it reads flow onto the event queue and are handled by the event thread. Reading
 * stops when the handler is stopped or read returns a negative value. The constructors differ only
 * in the sink: a DirectSink, a TerminatedSink with the given terminator, or one passed in.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public abstract class ThreadedReader extends ThreadedEventHandler
{
    private static final Logger LOG = Logger.getLogger( ThreadedReader.class.getName() );

    private final Thread readThread;


    protected ThreadedReader( final String name, final DeviceIo port,
                              final IoErrorListener errListener,
                              final BlockProcessor eventProcessor,
                              final StreamReader reader )
    {
        this( name, port, errListener, eventProcessor,
              new DirectSink( port.getOutput() ), reader );
    }


    protected ThreadedReader( final String name, final DeviceIo port,
                              final IoErrorListener errListener,
                              final BlockProcessor eventProcessor,
                              final Terminator terminator,
                              final StreamReader reader )
    {
        this( name, port, errListener, eventProcessor,
              new TerminatedSink( port.getOutput(), terminator ), reader );
    }


    protected ThreadedReader( final String name, final DeviceIo port,
                              final IoErrorListener errListener,
                              final BlockProcessor eventProcessor,
                              final MessageSink eventFilter,
                              final StreamReader reader )
    {
        super( name, port, errListener, eventProcessor, eventFilter, reader );

        // The thread is created here but started only by start.
        readThread = Threads.create( name + " read thread", Priority.HIGH,
                                     this::eventLoop );
    }


    @Override
    public void start()
    {
        // The base start runs first, so the event thread is running before the reader begins
        // feeding it.
        super.start();
        readThread.start();
        LOG.finer( "Protocol initialized" );
    }


    @Override
    public void stop()
    {
        super.stop();
        // The reader is interrupted after the base handler has stopped.
        readThread.interrupt();
    }


    private void eventLoop()
    {
        while ( !isStopped() )
        {
            try
            {
                if ( read( this::enqueue ) < 0 )
                {
                    LOG.fine( "Waiting resulted in close" );
                    break;
                }
            }
            catch ( final IOException ex )
            {
                // I/O errors go to handleError and the loop continues, unless the handler has been
                // stopped in the meantime.
                handleError( ex );
            }
            catch ( final Throwable throwable )
            {
                LOG.severe( "Runtime exception: " + throwable );
                throwable.printStackTrace();
            }
        }

        LOG.fine( "Read thread terminates" );
    }
}
