/*
 * Connects the shared connection to the session. Every incoming message is cast to
 * XpressNetMessage and handed to the session's handleEvent, which acknowledges and decodes it.
 */
package nl.gallafen.train.control.xpressnet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class Mx1Connection extends XpressNetConnection
{
    final Mx1Session session;

    Mx1Connection(Mx1Session session, Connection port, ConnectionListener sink)
    {
        super(port, sink);
        this.session = session;
    }

    protected void dispatch(XpressNetMessage event)
    {
        session.handleEvent(event);
    }

    @Override
    protected void onMessage(ByteMessage message)
    {
        // The cast assumes the base class only delivers XpressNetMessage instances.
        XpressNetMessage event = (XpressNetMessage)message;
        dispatch(event);
    }
}
