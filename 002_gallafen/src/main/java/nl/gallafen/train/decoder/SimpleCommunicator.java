package nl.gallafen.train.decoder;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.export.Exporter;

/**
 * Communicator of the SimpleDecoder: the XpressNet communication with the messages as they are,
 * without a header.
 */
public final class SimpleCommunicator extends XpressNetCommunicator
{
    public SimpleCommunicator( Connection connection,
                               IoErrorCallback errorHandler,
                               Exporter exporter )
    {
        super( connection, errorHandler, exporter,
                XpressNetMessage::createFromOpcode );
    }
}
