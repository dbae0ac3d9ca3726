/*
 * A bus that passes every message it processes to the owning ModuleInfoHandler's dispatch method,
 * which decodes module replies.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class ForwardingController extends Oc32Bus {
    final ModuleInfoHandler owner;

    ForwardingController(ModuleInfoHandler owner, Connection serial, ConnectionListener listener, int mode) {
        super(serial, listener, mode);
        this.owner = owner;
    }

    protected void forward(Message message) {
        this.owner.dispatch(message);
    }

    @Override
    protected void processMessage(ByteMessage message) {
        // Oc32Bus reads with an Oc32MessageReader, whose readMessage returns Message, so the cast
        // holds for frames from that reader.
        this.forward((Message)message);
    }
}
