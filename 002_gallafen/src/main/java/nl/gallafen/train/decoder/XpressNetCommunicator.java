package nl.gallafen.train.decoder;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.control.QueueSettings;
import nl.gallafen.train.control.ResponseQueue;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.export.Message;
import nl.gallafen.train.export.Notification;
import nl.gallafen.train.xpressnet.ResultCode;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Base class for XpressNet communication.
 *
 * Intermediate events received while waiting for a response are published.
 */
public class XpressNetCommunicator extends ConnectionBase
{
    /**
     * Sends requests and waits for replies. Every send and receive method is synchronized on this
     * instance, so request and reply pairs never interleave.
     */
    private static final Logger LOG =
            Logger.getLogger( XpressNetCommunicator.class.getName() );

    private final MessageFactory messageFactory;

    /** The request whose reply is waited for; null while none is. */
    private volatile XpressNetMessage awaited;

    /**
     * Constructor with the default message factory
     *
     * @param connection that is already initialized
     * @param errorHandler to handle error messages
     * @param exporter message exporter
     */
    public XpressNetCommunicator( Connection connection,
                                  IoErrorCallback errorHandler,
                                  Exporter exporter )
    {
        this( connection, errorHandler, exporter,
                XpressNetMessage::createFromOpcode );
    }

    /**
     * Constructor with the default response queue
     *
     * @param connection - comport, network connection etc
     * @param exporter - message exporter
     * @param factory for creating messages for this type of decoder
     * @param errorHandler to handle error messages
     */
    protected XpressNetCommunicator( Connection connection,
                                     IoErrorCallback errorHandler,
                                     Exporter exporter,
                                     MessageFactory factory )
    {
        this( connection, errorHandler, exporter, factory,
                new DefaultResponseQueue( connection.getInputStream() ) );
    }

    /**
     * Constructor with a given response queue
     *
     * @param connection - comport, network connection etc
     * @param exporter - message exporter
     * @param factory for creating messages for this type of decoder
     * @param errorHandler to handle error messages
     * @param queue to handle which response messages to filter
     */
    protected XpressNetCommunicator( Connection connection,
                                     IoErrorCallback errorHandler,
                                     Exporter exporter,
                                     MessageFactory factory,
                                     ResponseQueue queue )
    {
        super( "XPressNet", connection, errorHandler, exporter, queue );
        messageFactory = factory;
    }

    /**
     * Xpressnet communicator
     * @param connection - comport, network connection etc
     * @param errorHandler - to handle error messages
     * @param exporter - message exporter
     * @param factory for creating messages for this type of decoder
     * @param settings - queue settings
     * @param queue - queue to filter response messages
     */
    protected XpressNetCommunicator( Connection connection,
                                     IoErrorCallback errorHandler,
                                     Exporter exporter,
                                     MessageFactory factory,
                                     QueueSettings settings,
                                     ResponseQueue queue )
    {
        super( "XPressNet", connection, errorHandler, exporter, settings, queue );
        messageFactory = factory;
    }

    /**
     * Xpressnet communicator whose messages are written in the framing of the given writer
     * @param connection - comport, network connection etc
     * @param errorHandler - to handle error messages
     * @param exporter - message exporter
     * @param factory for creating messages for this type of decoder
     * @param queue - queue to filter response messages
     * @param writer - writes each message in the framing of the station
     */
    protected XpressNetCommunicator( Connection connection,
                                     IoErrorCallback errorHandler,
                                     Exporter exporter,
                                     MessageFactory factory,
                                     ResponseQueue queue,
                                     MessageSink writer )
    {
        super( "XPressNet", connection, errorHandler, exporter, queue, writer );
        messageFactory = factory;
    }

    public final MessageFactory getMessageFactory()
    {
        return messageFactory;
    }

    /**
     * Send the XPressNet message and check the result with the default timeout.
     *
     * @param message ready to be dispatched
     * @return false if there was a problem checking response
     * @see #sendAndReceive
     */
    public boolean send( XpressNetMessage message )
    {
        return sendWithRetries( message, timeout );
    }

    /**
     * Send the XPressNet message and check the result.
     * Locks other threads when performing this.
     *
     * @param message    ready to be dispatched
     * @param timeoutMs  timeout duration waiting for result - positive value in milliseconds
     * @return false if there was a problem checking response
     * @see #sendAndReceive
     */
    public synchronized boolean sendWithRetries( XpressNetMessage message, int timeoutMs )
    {
        XpressNetMessage result;
        publishLeftReplies();
        awaited = message;

        // Resends while the station answers "unsupported". A timeout ends the loop with a null
        // result.
        do
        {
            transmit( message );

            // wait for response
            long endMs = System.currentTimeMillis() + timeoutMs;
            // Waits against an absolute deadline.
            result = (XpressNetMessage) readUntil( endMs );

            // An event that arrives in place of the reply is published and counts as success
            // without a result check.
            if( isIntermediate( message, result ) )
            {
                if( LOG.isLoggable( Level.FINER ) )
                {
                    LOG.finer( "Intermediate event: " + result );
                }

                publish( (Notification) result );
                awaited = null;
                return true;
            }
        }
        while( result != null && result.isUnsupported() );

        awaited = null;
        return isResultOk( message, result );
    }

    /**
     * Send the XPressNet message and wait for the result with the default timeout.
     *
     * @param message ready for dispatching
     * @return XPressNet response, or null on timeout
     * @see #sendAndReceive
     */
    public XpressNetMessage receive( XpressNetMessage message )
    {
        return sendAndReceive( message, timeout );
    }

    /**
     * Send the XPressNet message and wait for the result.
     * Locks other threads when performing this.
     *
     * @param message ready for dispatching
     * @param timeoutMs  timeout duration waiting for result - positive value in milliseconds
     * @return XPressNet response, or null on timeout
     */
    public synchronized XpressNetMessage sendAndReceive( XpressNetMessage message, int timeoutMs )
    {
        XpressNetMessage result;
        // Repeats as long as each reply is "unsupported". A null reply ends the loop.
        do
        {
            result = sendOnce( message, timeoutMs );
        }
        while( result != null && result.isUnsupported() );

        // Called only for its log output. The caller still receives null or an error reply.
        isError( message, result );
        return result;
    }

    /**
     * Perform single request
     */
    protected final synchronized XpressNetMessage sendOnce( XpressNetMessage message, int timeoutMs )
    {
        publishLeftReplies();
        awaited = message;
        transmit( message );

        return receiveAll( message, timeoutMs );
    }

    /**
     * Wait for a response, publishing intermediate events received meanwhile
     */
    protected final synchronized XpressNetMessage receiveAll( XpressNetMessage message, int timeoutMs )
    {
        // A fixed deadline keeps a stream of events from extending the total wait.
        long end = System.currentTimeMillis() + timeoutMs;
        awaited = message;

        // take xpressnet message from response queue
        XpressNetMessage result = (XpressNetMessage) waitForResponse( timeoutMs );

        while( isIntermediate( message, result ) )
        {
            // received event
            if( LOG.isLoggable( Level.FINER ) )
            {
                LOG.finer( "Intermediate event: " + result );
            }

            publish( (Notification) result );

            // wait more
            result = (XpressNetMessage) readUntil( end );
        }

        awaited = null;
        return result;
    }

    /**
     * Send the message and collect responses until the filter marks the last one
     *
     * @param message request to send
     * @param filter selects the responses to keep and the last one
     * @return collected responses
     */
    public final synchronized ImmutableList collect( XpressNetMessage message,
                                                     MessageFilter filter )
    {
        ObjectList list = ObjectList.create();

        // wait for response
        XpressNetMessage response = receive( message );
        // A null response, meaning a timeout, ends the collection early with what was gathered so
        // far.
        while( response != null && !filter.isLast( response ) )
        {
            if( filter.accepts( response ) )
            {
                list.add( response );
            }
            // Follow-up replies are only waited for, not requested again.
            response = receiveAll( message, timeout );
        }

        // The last response is added only if the filter accepts it.
        if( response != null && filter.accepts( response ) )
        {
            list.add( response );
        }

        return list.toList();
    }

    /**
     * Request the message from another side; wait for result
     *
     * @param opcode that we will use for request
     * @param parameters  the data bytes to send
     * @return response message
     * @see #receive for response
     */
    public final XpressNetMessage request( Opcode opcode, int... parameters )
    {
        return receive( messageFactory.create( opcode, parameters ) );
    }

    public final boolean sendRequest( Opcode opcode, int... parameters )
    {
        return send( messageFactory.create( opcode, parameters ) );
    }

    protected static final boolean isError( XpressNetMessage message, XpressNetMessage toCheck )
    {
        if( toCheck == null )
        {
            if( LOG.isLoggable( Level.WARNING ) )
            {
                LOG.warning( "Timeout in response of request: " + message );
            }
            return true;
        }

        // Same test as isUnsupported.
        if( toCheck.getOpcode() == Opcode.STATUS && toCheck.getByte( 1 ) == 0x81 )
        {
            if( LOG.isLoggable( Level.WARNING ) )
            {
                LOG.warning( "Unsupported request: " + message );
            }
            return true;
        }

        return false;
    }

    protected final static boolean isResultOk( XpressNetMessage message, XpressNetMessage toCheck )
    {
        if( isError( message, toCheck ) )
        {
            return false;
        }

        boolean ok = false;

        // Only RESULT replies can succeed. Any other opcode is logged and gives false.
        if( toCheck.getOpcode() == Opcode.RESULT )
        {
            ResultCode rc = ResultCode.fromCode( toCheck.getByte( 1 ) );

            if( rc.isSent() )
            {
                ok = true;
            }
            else
            {
                if( LOG.isLoggable( Level.WARNING ) )
                {
                    LOG.warning( rc.getDescription() + " : " + message );
                }
            }
        }
        else
        {
            LOG.warning( "Unexpected result: " + toCheck );
        }

        return ok;
    }

    /**
     * Returns true if result is some event to process.
     * This message will be passed to registered publishers.
     *
     * Normally, response has the same opcode as request,
     * but there are exceptions like {@link Opcode#GET_LOCOMOTIVE}.
     *
     * @param request that was sent
     * @param response to check
     * @return true if we've got an intermediate result
     */
    protected boolean isIntermediate( XpressNetMessage request, XpressNetMessage response )
    {
        if( response == null )
        {
            return false;
        }

        boolean intermediate = false;
        Opcode code = response.getOpcode();
        // Decides per opcode whether a reply is an unsolicited event rather than the answer to
        // this request.
        switch( code )
        {
        case STATUS:
        {
            int value = response.getByte( 1 );
            // Status values below 0x10 are broadcasts. Other values are direct replies.
            intermediate = value >= 0 && value < 0x10;
            break;
        }
        case STOPPED:
            intermediate = true;
            break;
        case GET_LOCOMOTIVE:
            if( response.getByte( 1 ) == 0x40 )
            {
                intermediate = true;
            }
            break;
        case SET_LOCOMOTIVE:
            // high nibble must be non-zero with the two top bits clear
            int check = response.getByte( 1 ) & 0xF0;
            // For example, 0x30 counts as an event, while 0x00 and 0x40 do not.
            intermediate = check != 0
                       & ( check & 0xC0 ) == 0;
            break;
        case SET_LOC_V1:
        case SET_LOC_V2:
            intermediate = true;
            break;
        case GET_LOC_V2_AVAILABLE:
        case GET_LOC_V2_OTHER:
            // These are answers only to a GET_LOC_V2 request and events otherwise.
            intermediate = request.getOpcode() != Opcode.GET_LOC_V2;
            break;
        case GET_LOC_V1_AVAILABLE:
        case GET_LOC_V1_OTHER:
            intermediate = request.getOpcode() != Opcode.GET_LOC_V1;
            break;
        case LOC_INFO:
            intermediate = !isLocoInfo( request.getOpcode() );
            break;
        case ACCESSORY_INFO:
        case GET_ACCESSORY:
            // Same opcode as the request means this is the reply.
            intermediate = request.getOpcode() != code;
            break;
        case EXT_ACCESSORY_INFO:
        case GET_ACCESSORY3:
        case GET_ACCESSORY4:
        case GET_ACCESSORY5:
        case GET_ACCESSORY6:
        case GET_ACCESSORY7:
            intermediate = true;
            break;
        case VENDOR:
            intermediate = true;
            break;
        case ZF5_LOC:
            intermediate = !isLocoInfo( request.getOpcode() );
            break;
        case ZF5_SYSTEM:
            intermediate = true;
            break;
        // Any other opcode is treated as the direct reply.
        default:
        }

        return intermediate;
    }

    /**
     * A message that the request waited for does not answer, or one that comes while no request
     * waits (a feedback or track power broadcast), is published when it arrives. A station request
     * (track power, programming) takes its broadcasts itself: the status broadcast is its answer.
     */
    @Override
    protected boolean handle( Message message )
    {
        XpressNetMessage request = awaited;
        return request == null || isIntermediate( request, (XpressNetMessage) message )
                && request.getOpcode() != Opcode.OPERATIONS;
    }

    private static boolean isLocoInfo( Opcode code )
    {
        return code == Opcode.GET_LOCOMOTIVE;
    }

}
