/*
 * Connects the XpressNet link to S88Protocol. Each message given to processMessage is cast to
 * Message and passed straight to the owner's dispatchMessage, with no sorting by reply code,
 * unlike the Roco link.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class S88Link extends XpressNetConnection {

    /*-- Fields --------------------------------------------------------*/

    final S88Protocol owner;

    /*-- Constructors --------------------------------------------------*/

    S88Link(S88Protocol owner, Connection connection, ConnectionListener context) {
        super(connection, context);
        this.owner = owner;
    }

    /*-- Package members -----------------------------------------------*/

    protected void handleResponse(Message message) {
        owner.dispatchMessage(message);
    }

    /*-- X Override XpressNetConnection --------------------------------*/

    @Override
    protected void processMessage(ByteMessage message) {
        // The cast relies on the link delivering only Message instances.
        handleResponse((Message)message);
    }

}
