/*
 * Adapts the XpressNet link for RocoProtocol. Every message handed to processMessage, including
 * intermediate events read while a command waits for its acknowledgement, is cast to Message and
 * passed to the owner's service-message handler.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class RocoLink extends XpressNetProtocol {

    /*-- Fields --------------------------------------------------------*/

    final RocoProtocol owner;

    /*-- Constructors --------------------------------------------------*/

    RocoLink(RocoProtocol owner, Connection connection, ConnectionListener context) {
        super(connection, context);
        this.owner = owner;
    }

    /*-- Package members -----------------------------------------------*/

    protected void handleResponse(Message message) {
        owner.handleServiceMessage(message);
    }

    /*-- X Override XpressNetProtocol ----------------------------------*/

    @Override
    protected void processMessage(ByteMessage message) {
        // The cast relies on every incoming ByteMessage being a Message.
        handleResponse((Message)message);
    }

}
