package nl.gallafen.train.xpressnet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Plain XpressNet frames on the serial line of a Lenz LI100/LI101 or a Hornby Elite.
 */
class LenzLink extends XpressNetConnection {

    /*-- Fields --------------------------------------------------------*/

    final XpressNetController owner;

    /*-- Constructors --------------------------------------------------*/

    LenzLink(XpressNetController owner, Connection connection, ConnectionListener context) {
        super(connection, context);
        this.owner = owner;
    }

    /*-- X Override XpressNetConnection --------------------------------*/

    @Override
    protected void processMessage(ByteMessage message) {
        // Every received message goes to the owning session.
        owner.dispatchMessage((Message)message);
    }

}
