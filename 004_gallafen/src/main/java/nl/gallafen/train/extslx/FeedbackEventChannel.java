/*
 * An Extended SLX channel that hands every received or intermediate message to its owning
 * FeedbackPort, which applies the message to its buses.
 */
package nl.gallafen.train.extslx;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class FeedbackEventChannel extends AbstractExtendedSlxChannel
{
    final FeedbackPort parent;

    FeedbackEventChannel(FeedbackPort parent, Connection connection, ConnectionListener control, int protocolLevel)
    {
        super(connection, control, protocolLevel);
        this.parent = parent;
    }

    protected void forwardEvent(BusMessage message)
    {
        this.parent.dispatchEvent(message);
    }

    @Override
    protected void processMessage(ByteMessage message)
    {
        // All messages on this channel are BusMessage instances, so the cast holds.
        forwardEvent((BusMessage) message);
    }
}
