/*
 * Sends Z21 messages over a device connection through XpressNetController, which it wires to a
 * MessageWriter and MessageReader on the connection's streams and keys replies with
 * Message::correlationKey. Callers enqueue built messages and then flush them, either singly or as
 * a batch. sendAndReceiveWithTimeout waits for a reply, and isIntermediateReply decides which
 * incoming messages are not yet that reply, so that a DATA request is paired with its EVENT
 * answer.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.util.ObjectList;

public final class CommandSender extends XpressNetController
{
    private final static int XBUS_CODE = CommandCode.XBUS.getCode();

    /**
     * Shared pending messages, guarded by the synchronized enqueue and flush.
     */
    private final ObjectList queue = ObjectList.empty();

    public CommandSender(DeviceIo connection, IoErrorListener listener, BlockProcessor processor)
    {
        super(connection, listener, processor, Message::correlationKey, new MessageWriter(connection.getOutput()),
              new MessageReader(connection.getInput()));
    }

    public synchronized boolean enqueue(Opcode type, int... params)
    {
        // Only builds and stores the message; nothing goes out until flush, and the method always
        // returns true.
        final Message m = this.createMessage(type, params);

        queue.add(m);
        return true;
    }

    public synchronized void flush()
    {
        final int size = queue.size();

        // One message goes through send and several through sendAll; an empty queue sends nothing.
        if (size == 1)
        {
            send((Message) queue.pop());
        }
        else if (size > 1)
        {
            sendAll(queue.takeAll());
        }
    }

    public void send(Message m)
    {
        super.send(m);

    }

    @Override
    public final synchronized boolean sendAndCheck(Message m)
    {
        // Sends without waiting for any reply and always reports success.
        super.send(m);
        return true;
    }

    @Override
    public final synchronized Message sendAndReceiveWithTimeout(Message m, int timeout)
    {
        super.send(m);

        final Message response = awaitResponse(m, timeout);

        // A timeout (null) or an XBUS-header reply is passed to isUnsupportedOrTimedOut, but the
        // response, possibly null, is still returned.
        if (response == null || response.getHeaderCode() == XBUS_CODE)
            this.isUnsupportedOrTimedOut(m, response);

        return response;
    }

    @Override
    protected boolean isIntermediateReply(Message request, Message response)
    {
        if (response == null)
            return false;
        boolean result;

        // Check the send type
        final CommandCode commandIn = CommandCode.fromMessage(request);
        final CommandCode commandOut = CommandCode.fromMessage(response);

        switch (commandIn)
        {
            case XBUS:
                // For an XBUS request, any non-XBUS message is skipped as intermediate; XBUS
                // replies are judged by the superclass.
                result = commandOut.isXbus() ?
                          super.isIntermediateReply(request, response)
                          : true;
                break;
            // A request with code 0x81 is answered by 0x80, so every other message is
            // intermediate.
            case RMBUS_DATA:
                result = commandOut != CommandCode.RMBUS_EVENT;
                break;
            case SYSTEM_DATA:
                result = commandOut != CommandCode.SYSTEM_EVENT;
                break;
            case RAILCOM_DATA:
                result = commandOut != CommandCode.RAILCOM_EVENT;
                break;
            default:
                // Other requests expect their own code back; for example, a GET_SERIAL reply to
                // GET_SERIAL ends the wait.
                result = commandOut != commandIn;
                break;
        }
        return result;
    }

}
