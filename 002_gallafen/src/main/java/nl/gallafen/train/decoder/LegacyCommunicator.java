package nl.gallafen.train.decoder;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.export.Exporter;

/**
 * Communicator for interfaces that speak the older X-Bus form of the protocol: every message
 * goes out with the X-Bus header in front of its opcode.
 */
public final class LegacyCommunicator extends XpressNetCommunicator
{
    public LegacyCommunicator( Connection connection,
                               IoErrorCallback errorHandler,
                               Exporter exporter )
    {
        super( connection, errorHandler, exporter,
                XpressNetMessage::createWithXbus );
    }
}
