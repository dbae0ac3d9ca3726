/*
 * A controller wrapping an Oc32Engine, which is built from the connection, listener and enable
 * flag. The engine is started on initialize, stopped after the parent shutdown, and receives every
 * sendEvent call.
 */
package nl.gallafen.train.loconet;

import java.io.IOException;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

public final class Oc32Handler extends AbstractLocoNetController {
    private final Oc32Engine engine;

    public Oc32Handler(Layout layout, ConnectionListener listener, Connection connection, int port, boolean enable) {
        super(layout, listener, port);
        this.engine = new Oc32Engine(connection, listener, enable);
    }

    @Override
    protected void initialize() throws IOException {
        this.engine.start();
    }

    @Override
    protected void shutdown() {
        // The parent shutdown runs before the engine stops, the same order ModuleInfoHandler uses
        // for its bus.
        super.shutdown();
        this.engine.stop();
    }

    public void sendEvent(Oc32Event event) throws IOException {
        this.engine.sendEvent(event);
    }
}
