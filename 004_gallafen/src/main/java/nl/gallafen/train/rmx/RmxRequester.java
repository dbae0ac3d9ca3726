/*
 * Sends RMX bus messages over a connection and waits up to 2 seconds for a related reply.
 * Unrelated events read while waiting go to processMessage. sendWithResponse and collect expect an
 * ACK first, then wait for one data reply or gather replies picked by a MessageFilter. The request
 * methods are synchronized, so one exchange finishes before another starts.
 */
package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

public abstract class RmxRequester extends AsyncProtocol {

    private static Logger logger = Logger.getLogger(RmxRequester.class.getName());
    private final RmxBusMessageReader reader;

    public RmxRequester (Connection connection, ConnectionListener listener)
    {
        super("RMX", connection, listener);
        reader = new RmxBusMessageReader(connection.getInputStream());
    }

    protected synchronized RmxBusMessage readMessage2 () throws IOException
    {
        return reader.readMessage11();
    }

    public synchronized RmxBusMessage sendRequest (RmxBusMessage message) throws IOException
    {
        writeMessage(message);
        // The deadline is fixed at the write, so a stream of unrelated events still ends the wait
        // 2 seconds later.
        long timeout = System.currentTimeMillis() + 2000L;
        RmxBusMessage rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
        while (rmxResponse != null && isUnrelatedEvent(message, rmxResponse)) {
            processMessage(rmxResponse);
            rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
            logger.fine("Intermediate event: " + rmxResponse);
        }
        return handleResponse(message, rmxResponse);        
    }

    
    public boolean sendExpectAck (RmxBusMessage message) throws IOException
    {
        RmxBusMessage rmxResponse = sendRequest(message);
        // A timeout (null) or any non-ACK reply, NACK included, yields false.
        return rmxResponse != null && rmxResponse.getType() == MessageType.ACK; 
    }

    public synchronized RmxBusMessage sendWithResponse (RmxBusMessage message) throws IOException
    {
        RmxBusMessage rmxResponse = sendRequest(message);
        // A null, NACK or other non-ACK first reply is returned as is; only after an ACK is a
        // second reply awaited with a fresh deadline.
        if (rmxResponse == null || rmxResponse.getType() != MessageType.ACK) {
            return rmxResponse;
        }
        long timeout = System.currentTimeMillis() + 2000L;
        rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
        while (rmxResponse != null && isUnrelatedEvent(message, rmxResponse)) {
            processMessage(rmxResponse);
            rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
            logger.fine("Intermediate event: " + rmxResponse);
        }
        return handleResponse(message, rmxResponse);
    }

    private RmxBusMessage handleResponse (RmxBusMessage request, RmxBusMessage response)
    {
        if (response == null) {
            logger.warning("Timeout on request: " + request);
            return null;
        }
        if (response.getType() == MessageType.NACK) {
            // The first payload byte holds the error code; unassigned values log as UNKNOWN, and
            // the NACK is still returned.
            ErrorCode errorCode = ErrorCode.fromCode(response.getByte(0));
            logger.warning("Error: " + errorCode + ", " + request);
        }
        return response;
    }

    public synchronized List collect (RmxBusMessage message, MessageFilter filter) throws IOException
    {
        RmxBusMessage rmxResponse = sendRequest(message);
        if (rmxResponse == null || rmxResponse.getType() != MessageType.ACK) {
            return ImmutableList.empty();
        }
        long timeout = System.currentTimeMillis() + 2000L;
        rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
        List list = ListFactory.newList();
        while (rmxResponse != null && !filter.isFinal(rmxResponse)) {
            if (isUnrelatedEvent(message, rmxResponse)) {
                processMessage(rmxResponse);
                logger.fine("Intermediate event: " + rmxResponse);
            } else if (filter.accepts(rmxResponse)) {
                // Each accepted reply moves the deadline 2 seconds ahead, so collecting goes on
                // while gaps stay under 2 seconds.
                timeout = System.currentTimeMillis() + 2000L;
                list.add(rmxResponse);
            }
            rmxResponse = (RmxBusMessage) readWithTimeout(timeout);
        }
        // The loop stops on the final message without checking it, so it is added here only if the
        // filter accepts it; on timeout the partial list is returned.
        if (rmxResponse != null && filter.accepts(rmxResponse)) {
            list.add(rmxResponse);
        }
        return list;
    }

    /**
     * Returns true when a received message belongs to another exchange. STATUS is related to
     * STATUS or CONTROL requests. READ and MULTIPLEX_CHANNEL need the same type and the same
     * getUnsignedByte2(0) value, so a reply with 3 is unrelated to a request with 5. Loc replies
     * need the same type, and other types such as ACK always count as related.
     */
    private boolean isUnrelatedEvent (RmxBusMessage message, RmxBusMessage response)
    {
        if (response == null) {
            return false;
        }
        MessageType type = message.getType();
        MessageType rType = response.getType();
        boolean unrelated = false;
        switch (rType) {
        case STATUS:
            unrelated = type != rType && type != MessageType.CONTROL;
            break;
        case READ:
            unrelated = type != rType || (response.getUnsignedByte2(0) != message.getUnsignedByte2(0));
            break;
        case LOC_DATABASE:
        case LOC_SPEED:
        case LOC_FUNCTIONS:
        case LOC_NEW_FUNCTIONS:
            unrelated = type != rType;
            break;
        case MULTIPLEX_CHANNEL:
            unrelated = type != rType || (response.getUnsignedByte2(0) != message.getUnsignedByte2(0));
            break;
        default:
            break;
        }
        return unrelated;
    }

    @Override
    public ByteMessage parse (ByteMessage m) throws IOException
    {
        return sendRequest((RmxBusMessage) m);
    }

    @Override
    protected ByteMessage readMessage () throws IOException
    {
        return readMessage2();
    }

}
