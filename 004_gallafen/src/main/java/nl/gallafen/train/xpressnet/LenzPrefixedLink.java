package nl.gallafen.train.xpressnet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * XpressNet frames behind the 0xff 0xfe prefix of the Lenz LI-USB and LAN interfaces.
 */
class LenzPrefixedLink extends PrefixedXpressNetConnection {

    /*-- Fields --------------------------------------------------------*/

    final XpressNetController owner;

    /*-- Constructors --------------------------------------------------*/

    LenzPrefixedLink(XpressNetController owner, Connection connection, ConnectionListener context) {
        super(connection, context);
        this.owner = owner;
    }

    /*-- X Override PrefixedXpressNetConnection ------------------------*/

    @Override
    protected void processMessage(ByteMessage message) {
        // Every received message goes to the owning session.
        owner.dispatchMessage((Message)message);
    }

}
