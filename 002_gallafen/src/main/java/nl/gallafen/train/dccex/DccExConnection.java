/*
 * Wraps a stream connection in a DCC-EX reader and writer and adds request and reply helpers on
 * top of the base send and receive calls. A reply is recognised by matches() against the command
 * just sent. Any other message read while waiting is passed to dispatch, so unsolicited events
 * keep flowing during a query.
 */
package nl.gallafen.train.dccex;

import nl.gallafen.train.dcc.DccCommand;
import nl.gallafen.train.dcc.DccReader;
import nl.gallafen.train.dcc.DccWriter;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.export.MessageHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class DccExConnection extends ConnectionBase {

    public DccExConnection(Connection connection, IoErrorCallback errorHandler, MessageHandler messageHandler) {
        super("DCC++ EX", connection, errorHandler, messageHandler,
                new DccReader( connection.getInputStream()),
                new DccWriter( connection.getOutputStream()));
    }

    public void sendCommand(DccCommand command) {
        send( command);
    }

    public DccCommand queryCommand(DccCommand command) {
        return sendAndWaitForReply(command, defaultTimeout);
    }

    /**
     * Synchronized, so two waiting calls on this connection cannot take each other's replies. The
     * timeout is one fixed deadline, and the loop ends only when receiveUntil returns null, so
     * null is what comes back when no matching reply arrives in time.
     */
    public synchronized DccCommand sendAndWaitForReply(DccCommand command, int timeout) {
        send(command);
        long deadline = System.currentTimeMillis() + timeout;
        DccCommand message = (DccCommand) receiveUntil(deadline);
        while (message != null) {
            if (message.matches(command)) {
                return message;
            }
            dispatch( message);
            message = (DccCommand) receiveUntil(deadline);
        }
        return message;
    }

    /**
     * Here the timeout is a quiet window that restarts after each matching reply. With 100 ms and
     * replies at 50 and 120 ms, the limit moves to 50 and then 120, so waiting ends at 220 ms.
     * Non-matching messages do not extend the window.
     */
    public synchronized ImmutableList collectReplies(DccCommand command, int timeout) {
        send(command);
        long limit = System.currentTimeMillis();
        ObjectList replies = ObjectList.create();

        DccCommand message = (DccCommand) receiveUntil(limit + timeout);
        while (message != null) {
            if (message.matches(command)) {
                replies.add(message);
                limit = System.currentTimeMillis();
            } else {
                dispatch( message);
            }
            message = (DccCommand) receiveUntil(limit + timeout);
        }
        return replies.toList();
    }
}
