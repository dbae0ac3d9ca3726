/*
 * Hands message handling to its own high-priority daemon thread. enqueue filters messages with
 * accepts and offers them to a LockedQueue. The event loop takes them one at a time and passes
 * them to the BlockProcessor until the handler is stopped. start and stop extend the base
 * lifecycle by starting and interrupting that thread.
 */
package nl.gallafen.train.accessory;

import java.util.concurrent.BlockingQueue;
import java.util.logging.Logger;

import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.LockedQueue;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public abstract class ThreadedEventHandler extends ProtocolHandler
{
    private static final Logger LOG = Logger.getLogger( ThreadedEventHandler.class.getName() );

    private final Thread eventThread;

    private final BlockingQueue eventQueue;

    private final BlockProcessor eventHandler;


    protected ThreadedEventHandler( final String name, final DeviceIo port,
                                    final IoErrorListener errListener,
                                    final BlockProcessor eventProcessor,
                                    final StreamReader reader )
    {
        // Without an explicit sink, the sink is a DirectSink on the port's output.
        this( name, port, errListener, eventProcessor,
              new DirectSink( port.getOutput() ), reader );
    }


    protected ThreadedEventHandler( final String name, final DeviceIo port,
                                    final IoErrorListener errListener,
                                    final BlockProcessor eventProcessor,
                                    final MessageSink eventFilter,
                                    final StreamReader reader )
    {
        super( name, port, errListener, eventFilter, reader );

        assert eventProcessor != null : "Event handler must be specified";

        eventHandler = eventProcessor;
        eventQueue = new LockedQueue();
        eventThread = Threads.create( name + " event thread", Priority.HIGH,
                                      this::eventLoop );
        // Daemon, so this thread does not keep the JVM alive on its own.
        eventThread.setDaemon( true );
    }


    @Override
    public void start()
    {
        super.start();
        eventThread.start();
    }


    @Override
    public void stop()
    {
        super.stop();
        // The interrupt wakes a thread blocked in take after the base handler has been stopped.
        eventThread.interrupt();
    }


    protected final void enqueue( final ByteData msg )
    {
        if ( accepts( msg ) )
        {
            if ( !eventQueue.offer( msg ) )
            {
                // A rejected message is dropped after the warning.
                LOG.warning( "Could not offer message: " + msg );
            }
        }
    }


    private void eventLoop()
    {
        while ( !isStopped() )
        {
            try
            {
                eventHandler.process( (ByteData) eventQueue.take() );
            }
            catch ( final InterruptedException e0 )
            {
                // Sets the interrupt flag again and leaves the loop, ending the thread.
                eventThread.interrupt();
                break;
            }
            catch ( final Throwable throwable )
            {
                // Any other failure is logged and the loop goes on with the next message.
                LOG.severe( "Runtime exception: " + throwable );
                throwable.printStackTrace();
            }
        }

        LOG.fine( "Event thread terminates" );
    }
}
