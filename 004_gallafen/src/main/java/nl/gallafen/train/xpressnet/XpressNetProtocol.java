package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

public abstract class XpressNetProtocol extends XpressNetConnection {

    /*-- Static members ------------------------------------------------*/

    private static Logger log = Logger.getLogger(XpressNetProtocol.class.getName());

    public static final int RESET_TYPE = 0;
    public static final int STATUS_REQUEST = 0x10;
    public static final int TURNOUT_TYPE = 0x20;

    /*-- Constructors --------------------------------------------------*/

    public XpressNetProtocol(Connection connection, ConnectionListener context) {
        super(connection, context);
    }

    /*-- XpressNetConnection -------------------------------------------*/

    @Override
    public final void start() throws IOException {
        // Three status requests are sent right after opening, before any command is exchanged.
        super.start();
        sendStatusRequest();
        sendStatusRequest();
        sendStatusRequest();
    }

    /**
     * {@inheritDoc}
     * 
     * Reads one message and then sends the next status request.
     */
    @Override
    synchronized protected Message readMessage2() throws IOException {
        // Each read is followed by a new status request, so the station keeps being polled after
        // every message.
        Message receive = buffer.readMessageAt(1);
        sendStatusRequest();
        return receive;
    }

    private synchronized void sendStatusRequest() throws IOException {
        output.write(STATUS_REQUEST);
        output.flush();
    }


    public final void sendCommand(int controlAddress,
                                     MessageType commandClass, int byte1) throws IOException {
        Message message = Message.create(commandClass, byte1);

        transact(controlAddress, message);
    }


    public final void sendCommandArray(int controlAddress,
                                         MessageType commandClass,
                                         int... additionalDataBytes) throws IOException {
        Message message = Message.create(commandClass, additionalDataBytes);

        transact(controlAddress, message);
    }


    /**
     * Sends XpressNet command to bus and returns command station response.
     * <p>
     * Queries the command station until a response is received, or the timeout
     * is reached.
     * 
     * @throws IOException
     */
    @Override
    public final synchronized Message sendAndWaitReply(Message command) throws IOException {
        return exchange(0, command);
    }

    /**
     * Sends XpressNet command to bus and returns true when acknowledged.
     * <p>
     * Queries the command station until an ack is received, or the timeout is
     * reached.
     * 
     * @throws IOException
     */
    @Override
    public final synchronized boolean sendCommand(Message command) throws IOException {
        return transact(0, command);
    }

    private synchronized boolean transact(int controlAddress, Message command) throws IOException {
        long startTimeMs = System.currentTimeMillis();
        // The whole exchange is bounded by 2000 ms, and each attempt waits about 666 ms for an
        // ack; commands are resent until an ack arrives or the total time is used up.
        long absoluteTimeoutMs = startTimeMs + 2000L;
        // the overall timeout is split over three attempts
        long timeSpanPerRetry = 2000 / 3;

        do {
            output.write(controlAddress);
            writeMessage(command);
            long expectAckUntilThisTime = System.currentTimeMillis() + timeSpanPerRetry;

            Message response = (Message)readWithTimeout(expectAckUntilThisTime);
            // Replies flagged as expected here are handed to handleEvent as interim events, and
            // reading continues until something else, or nothing, arrives before the attempt's
            // deadline.
            while (isExpectedReply(command, response)) {
                if (log.isLoggable(Level.FINER))
                    log.finer("Intermediate event: " + response);

                processMessage(response);
                response = (Message)readWithTimeout(expectAckUntilThisTime);
            }

            if (isAckOk(response))
                return true;
        } while (System.currentTimeMillis() < absoluteTimeoutMs);

        return false;
    }

    /**
     * Sends XpressNet command to bus and returns command station response.
     * <p>
     * Queries the command station until a response is received, or the timeout
     * is reached.
     * 
     * @throws IOException
     */
    public final synchronized Message exchange(int controlAddress, Message command) throws IOException {
        // The reply is only waited for after the ack; without an ack null is returned and nothing
        // further is read.
        if (transact(controlAddress, command)) {

            Message feedback = waitForNonEventReply(command);

            if ((feedback == null) || (getReplyCode(feedback) == 0))
                handleNoOrUnsupported(command, feedback);

            return feedback;
        }
        return null;
    }

    /*-- Privates ------------------------------------------------------*/

    static public int getReplyCode(Message feedback) {
        // A message with no offset has reply code 0.
        return (feedback.getOffset() > 0) ? feedback.getByte(0) : 0;
    }

    /**
     * Analyzes (error) result code.
     * 
     * @param feedback The feedback response from the command station
     * @return true if reception confirmed; false for all other cases
     */
    private boolean isAckOk(Message feedback) {
        boolean result = false;

        if ((feedback == null) || (getReplyCode(feedback) != 0)) {
            log.warning("No ack!");
            return false;
        }

        if (feedback.getType() == MessageType.RESULT) {

            int resultCode = feedback.byteAt(1);

            switch (resultCode) {
                case 0:
                    result = true;
                    break;
                case 1:
                    log.warning("XOR error");
                    break;
                // Code 2 still counts as acknowledged, only logged at config level.
                case 2:
                    result = true;
                    log.config("No transformer connected to program track");
                    break;
                default:
                    if (log.isLoggable(Level.WARNING)) {
                        ResultCode code = ResultCode.fromCode(resultCode);
                        log.warning(code.getDescription());
                    }
                    break;
            }
        }
        else if (feedback.getType() == MessageType.STATUS) {
            // A status reply never counts as an ack, even when it is not the buffer-full value
            // 129.
            if (feedback.byteAt(1) == 129)
                log.warning("Serial input buffer full");
        }
        else
            log.warning("Unexpected result: " + feedback);

        return result;
    }

    @Override
    protected boolean isExpectedReply(Message command, Message feedback) {
        if (feedback == null)
            return false;

        switch (getReplyCode(feedback)) {
            case 0:
                return super.isExpectedReply(command, feedback);
            // Replies with code 0x20 are always treated as interim events while waiting for an
            // ack.
            case 0x20:
                return true;
            default:
                return false;
        }
    }

    @Override
    public ByteMessage parse(ByteMessage message) throws IOException {
        return sendAndWaitReply((Message)message);
    }

    @Override
    protected ByteMessage readMessage() throws IOException {
        return readMessage2();
    }

}
