/*
 * Routes each frame the base connection parses to the owning station: processMessage casts it to
 * MassothMessage, and onMessage hands it to handleMessage.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class MassothConnection extends MassothConnection2 {
    final MassothCommandStation owner;

    MassothConnection(MassothCommandStation owner, Connection cnx, ConnectionListener sink) {
        super(cnx, sink);
        this.owner = owner;
    }

    protected void onMessage(MassothMessage byteMessage) {
        owner.handleMessage(byteMessage);
    }

    @Override
    protected void processMessage(ByteMessage message) {
        onMessage((MassothMessage) message);
    }
}
