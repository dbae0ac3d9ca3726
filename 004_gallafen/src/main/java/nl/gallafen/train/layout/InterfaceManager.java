package nl.gallafen.train.layout;

import java.io.IOException;
import java.util.Iterator;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.model.ControlHandler;

/**
 * The control handler of a unit: the registry of its interface connections, which the interface
 * drivers are given and through which they publish their changes. How a published change is
 * applied is up to the subclass.
 */
public abstract class InterfaceManager extends InterfaceRegistry implements ControlHandler {

    private final TrainView panel;

    protected InterfaceManager(TrainView panel) {
        this.panel = panel;
    }

    /**
     * The unit the interfaces belong to.
     */
    public Controller getListener() {
        return (Controller) panel.getTrain();
    }

    /**
     * The connection to the server, or null when the unit is not a client.
     */
    protected final ClientConnection getSession() {
        return panel.getControl();
    }

    /**
     * The server that shares the unit, or null when it does not run as a server.
     */
    protected final TrainServer getBridge() {
        return panel.getLocation();
    }

    /**
     * Creates a connection of the given type for this unit; a type without a driver of its own
     * gives the demo connection.
     */
    public Connection2 createConnection(InterfaceType type) {
        return type.createInterface(this);
    }

    /**
     * Called by a connection once its listeners know of the change: the clients of a server are
     * sent the new value.
     */
    public void bind(Connection2 connection, InterfaceChange change) {
        TrainServer bridge = getBridge();
        if (bridge != null && bridge.hasConnections()) {
            bridge.getDispatcher().sendPropertyChanged(ObjectClass.INTERFACE, connection.getDescription(),
                    change, connection.getProperty(change));
        }
    }

    /**
     * Disconnects every interface in turn; a failing one does not keep the others running, and the
     * first failure is thrown once all were asked to stop.
     */
    public void shutdown() throws IOException {
        IOException failure = null;
        for (Iterator it = getAll().iterator(); it.hasNext();) {
            try {
                ((Connection2) it.next()).disconnect();
            }
            catch (IOException ex) {
                if (failure == null) {
                    failure = ex;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
