/*
 * Marks an mfx-only feature in the SESSION grouping that is driven by a SessionHandler;
 * createHandler goes through createSessionHandler, so the generic and the typed entry point build
 * the same kind of handler for a connection.
 */
package nl.gallafen.train.b.counter;

import nl.gallafen.train.core.Connection;
import nl.gallafen.train.core.ConnectionHandler;
import nl.gallafen.train.core.DecoderInfo;
import nl.gallafen.train.core.SimpleFeature;
import nl.gallafen.train.model.MessageSupport;
import nl.gallafen.train.core.Grouping;

public final class Session extends SimpleFeature {

    public Session(DecoderInfo decoder) {
        super(decoder);
    }

    public SessionHandler createSessionHandler(Connection device) {
        return new SessionHandler(device, this);
    }

    @Override
    public boolean isSupported(MessageSupport messages) {
        return messages.supportsMfx();
    }

    @Override
    public Grouping getGrouping() {
        return Grouping.SESSION;
    }

    @Override
    public ConnectionHandler createHandler(Connection device) {
        return createSessionHandler(device);
    }

}
