/*
 * Holds a protocol session (a ModelListener) while online and falls back to a CommandSender
 * otherwise, so currentSession gives the session when one is set and the command sender when not.
 * connect opens the transport, builds a session from it, finishes the command sender and installs
 * the session. closeSession ends the session, clears it and closes the transport; clearing the
 * session resets the command sender again. Each session change is reported as CONNECT or OFFLINE
 * to the ControllerDispatcher, or handled locally when there is none. While message logging is on,
 * traffic is queued as timestamped frames in a MessageDispatcher that hands them to dispatch.
 */
package nl.gallafen.train.accessory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.time.LocalTime;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.io.StreamException;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.file.ControllerDispatcher;

public final class ClientConnection extends BaseConnection implements ConnectionHandler
{
    private static final Logger LOG = Logger.getLogger( ClientConnection.class.getName() );

    private final MessageDispatcher messageQueue;

    private volatile Session transport;

    private volatile CommandSender commandSender;

    private ModelListener session;



    public ClientConnection( String id, String name, BusType bus, boolean smallColor )
    {
        super( id, name, bus, smallColor );

        messageQueue = new MessageDispatcher( this, this::dispatch );
        setup( bus );
    }


    @Override
    protected void setup( final BusType bus )
    {
        transport = bus.getSession();

        super.setup( bus );
    }


    @Override
    protected void connectSession( final BusType bus )
    {
        super.connectSession( bus );

        // Only an existing command sender is replaced: the old one is finished and a fresh one
        // from the protocol is reset. If none was created yet, none is made here.
        final CommandSender cmdSndr = commandSender;
        if ( cmdSndr != null )
        {
            cmdSndr.finish();
            commandSender = getProtocol().newCommandSender();
            commandSender.reset();
        }
    }


    @Override
    protected void handleEvent( final PropertyKey key, final Object val )
    {
        if ( key == PropertyKey.LOG_MESSAGES )
        {
            // Keeps the queue's enabled flag in step with the logging property before the base
            // class sees the event.
            messageQueue.setEnabled( isLogMessages() );
        }

        super.handleEvent( key, val );
    }


    @Override
    public void receiveBytes( final byte[] buf, final int offset, final int length )
    {
        if ( isLogMessages() )
        {
            final ByteData msg = getSettings().getMessageFactory().create( buf, offset, length );
            messageQueue.enqueue( TimedFrame.send( msg ) );
        }
    }


    @Override
    public void sendBytes( final byte[] buf, final int offset, final int length )
    {
        if ( isLogMessages() )
        {
            final ByteData msg = getSettings().getMessageFactory().create( buf, offset, length );
            messageQueue.enqueue( TimedFrame.receive( msg ) );
        }
    }


    @Override
    public final void receiveMessage( final ByteData msg )
    {
        if ( isLogMessages() )
        {
            messageQueue.enqueue(TimedFrame.send(msg));
        }
    }

    @Override
    public final void receiveMessages(final Collection msgs) {
        if (isLogMessages()) {
            // One timestamp is taken for the whole batch, so all of its frames carry the same
            // time; each element is treated as a ByteData.
            LocalTime now = LocalTime.now();
            msgs.forEach(
                    (Consumer<ByteData>) msg -> messageQueue.enqueue(TimedFrame.sendAt(now, msg))
            );
        }
    }

    @Override
    public final void sendMessage(final ByteData msg) {
        if (isLogMessages()) messageQueue.enqueue(TimedFrame.receive(msg));
    }

    @Override
    public final void sendMessages(final Collection msgs) {
        if (isLogMessages()) {
            LocalTime now = LocalTime.now();
            msgs.forEach(
                    (Consumer<ByteData>) msg -> messageQueue.enqueue(TimedFrame.receiveAt(now, msg))
            );
        }

    }

    private void dispatch(final TimedFrame msg)
    {
        // Frames go to the dispatcher when one is set, otherwise this connection handles them.
        final ControllerDispatcher ctlr = (ControllerDispatcher) getDispatcher();
        if ( ctlr != null )
        {
            ctlr.dispatchFrame( this, msg );
        }
        else
        {
            handleFrame( msg );
        }
    }


    @Override
    protected final synchronized ModelListener currentSession()
    {
        // May return null when neither a session nor a command sender exists.
        return session != null ? session : commandSender;
    }


    private synchronized ModelListener getSession()
    {
        return session;
    }


    private void setSession( final ModelListener sessn )
    {
        // The session is swapped under the lock, but the state is reported after the lock is
        // released, and only when the session actually changed; setting the same session twice
        // reports nothing.
        boolean changed = false;

        synchronized ( this )
        {
            if ( session != sessn )
            {
                this.session = sessn;
                changed = true;
            }
        }

        if ( changed )
        {
            final ControlAction state = sessn != null ? ControlAction.CONNECT : ControlAction.OFFLINE;

            final ControllerDispatcher alt = (ControllerDispatcher) getDispatcher();
            if ( alt != null )
            {
                alt.dispatchState( this, state );
            }
            else
            {
                handleState( state );
            }
        }

        // Clearing the session resets the command sender so it takes over again, even when the
        // session was already null.
        if ( sessn == null )
        {
            activateCommandSender();
        }
    }


    @Override
    public final void createCommandSender()
    {
        commandSender = getProtocol().newCommandSender();
        commandSender.reset();
    }


    @Override
    public final void stop()
    {
        try
        {
            // The finally block stops the message queue and the base class even when disconnecting
            // throws.
            disconnect();
            deactivateCommandSender();
        }
        finally
        {
            messageQueue.stop();
            super.stop();
        }
    }


    private void activateCommandSender()
    {
        final CommandSender sndr = commandSender;
        if ( sndr != null )
        {
            sndr.reset();
        }
    }


    private void deactivateCommandSender()
    {
        final CommandSender sndr = commandSender;
        if ( sndr != null )
        {
            sndr.finish();
        }
    }


    @Override
    @SneakyThrows
    public void connect()
    {
        if ( isOnline() )
        {
            disconnect();
        }

        final Protocol sndr = getProtocol();
        // A null or already finished session is not installed, and the command sender stays in
        // use.
        final ModelListener sessn = sndr.createSession( transport.open( sndr ) );
        if ( sessn != null && !sessn.isFinished() )
        {
            try
            {
                // The command sender is finished before the session becomes current.
                deactivateCommandSender();
                setSession( sessn );
                sessn.reset();
            }
            catch ( final IOException e )
            {
                // If reset fails, an unfinished session is aborted and cleared, which reactivates
                // the command sender, and the error is rethrown through SneakyThrows. If the
                // session had already finished, the exception is dropped.
                if ( !sessn.isFinished() )
                {
                    sessn.abort();
                    setSession( null );
                    throw e;
                }
            }
        }
    }


    @Override
    @SneakyThrows
    public void disconnect()
    {
        // A transport that is no longer connected gets an immediate abort instead of an orderly
        // finish.
        closeSession( !transport.isConnected() );
    }


    private void closeSession( final boolean immediately ) throws IOException
    {
        final ModelListener sessn = getSession();

        try
        {
            if ( sessn != null && !sessn.isFinished() )
            {
                if ( immediately )
                {
                    LOG.info( "Force a close" );
                    sessn.abort();
                }
                else
                {
                    sessn.finish();
                }
            }
        }
        finally
        {
            // Runs even when abort or finish throws, so the session is cleared and the transport
            // closed either way.
            setSession( null );
            transport.close();
        }
    }


    @Override
    public final void handleException( final IOException ex )
    {
        boolean closeImmediately = false;

        // EOFException and InterruptedIOException, which includes socket timeouts, force an
        // immediate close. So do checksum, stream and socket errors and a "Host is down" message.
        if ( ex instanceof EOFException || ex instanceof InterruptedIOException )
        {
            LOG.warning( "Receive timeout" );
            closeImmediately = true;
        }
        else if ( ex instanceof ChecksumException || ex instanceof StreamException
                  || ex instanceof SocketException
                  || "Host is down".equals( ex.getMessage() ) )
        {
            LOG.warning( ex.getMessage() );
            closeImmediately = true;
        }
        else if ( isOnline() )
        {
            // Other errors are only logged while online, and they end the session in an orderly
            // way with finish.
            LOG.warning( "Handling exception: " + ex );
        }

        try
        {
            closeSession( closeImmediately );
        }
        catch ( final IOException e )
        {
            // A failure to close is logged, not thrown.
            LOG.severe( "Could not disconnect: " + e );
        }
    }


    @Override
    protected void handleEvent( final PartKey key, final Object val )
    {
        // A key that is not a PropertyKey makes the cast throw ClassCastException.
        this.handleEvent( (PropertyKey) key, val );
    }
}
