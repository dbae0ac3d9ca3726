package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

/**
 * A session with a Lenz or Hornby XpressNet command station; the LI-USB and LAN interfaces put a
 * prefix in front of each frame, the serial interfaces do not.
 */
public final class LenzProtocol extends XpressNetController {

    /*-- Fields --------------------------------------------------------*/

    private final XpressNetConnection communicator;

    /*-- Constructors --------------------------------------------------*/

    public LenzProtocol(Layout layout,
                        ConnectionListener context,
                        Connection connection,
                        int locomotiveInterval,
                        boolean invertAccessoryOutput,
                        boolean newFunctions,
                        boolean prefixed) {
        super(layout, context, locomotiveInterval, 0, invertAccessoryOutput, newFunctions);
        communicator = prefixed ? new LenzPrefixedLink(this, connection, getSink())
                : new LenzLink(this, connection, getSink());
    }

    /*-- XpressNetController -------------------------------------------*/

    @Override
    protected XpressNetConnection getCommunicator() {
        return communicator;
    }
}
