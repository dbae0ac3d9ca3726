/*
 * Builds the layout's service bundle (locomotive scheduling, accessories, feedback, blocks, track
 * routes, vehicles, stations, train routes and cars) and owns an optional TrainServer that serves
 * it on a port. The server field is read through getController under a read lock. It is swapped
 * only in setController under the write lock, which detaches the old server, attaches the new one
 * and then notifies. getClient always returns null, and getStatus reports the server's port or
 * STANDALONE.
 */
package nl.gallafen.train.layout;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import nl.gallafen.train.model.NetworkConfig;
import nl.gallafen.train.model.layout.TrackRouteRegistry;
import nl.gallafen.train.model.layout.VehicleRegistry;

public final class Layout extends Controller {
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private TrainServer controller;

    public static Layout createEmpty() {
        return new Layout(null);
    }

    public static Layout open(int i) throws IOException {
        ServerEndpoint transport = ServerEndpoint.open(i);
        return new Layout(transport);
    }

    private Layout(ServerEndpoint transport) {
        // The server is built but not attached here; startController or setController attaches it.
        controller = transport != null? new TrainServer(this, transport) : null;
    }

    @Override
    protected ListenerBundle createServices() {
        Layout train = this;
        return new ListenerBundle(new LocomotiveScheduler(train, getSettings()),
                new AccessoryModule(train), new FeedbackController(train),
                new BlockManager(train), new TrackRouteRegistry(train), new VehicleRegistry(train),
                new StationManager(train), new TrainRouteContainer(train),
                new CarManager(train));
    }

    public ClientConnection getClient() {
        return null;
    }

    public ClientConnection getControl() {
        return getClient();
    }

    public TrainServer getLocation() {
        return getController();
    }

    public TrainServer getController() {
        Lock readLock = lock.readLock();
        readLock.lock();
        try {
            return controller;
        } finally {
            readLock.unlock();
        }
    }

    // Port 0 removes the server
    public void selectController(int i) throws IOException {
        // Example: with no server and port 0, the check passes and setController(null) finds
        // nothing to change, so no notification is sent. With a server already on port i, nothing
        // happens at all.
        TrainServer server = getController();
        if (server == null || server.getPort() != i) {
            if (i == 0) {
                server = null;
            } else {
                // If opening the port throws, the method exits before setController, so the old
                // server stays in place.
                ServerEndpoint transport = ServerEndpoint.open(i);
                server = new TrainServer(this, transport);
            }
            setController(server);
        }
    }

    protected void setController(TrainServer server) {
        Lock writeLock = lock.writeLock();
        boolean flag = false;
        writeLock.lock();
        try {
            // Identity check: passing the current server again changes nothing and sends no
            // notification.
            if (controller != server) {
                if (controller != null) {
                    controller.detach();
                }
                controller = server;
                if (server != null) {
                    server.attach();
                }
                flag = true;
            }
        } finally {
            writeLock.unlock();
        }
        // Listeners are notified outside the lock
        if (flag) {
            notifyChanged();
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public NetworkConfig getStatus() {
        TrainServer server = getController();
        return server != null? NetworkConfig.server(server.getPort()) : NetworkConfig.STANDALONE;
    }

    public NetworkConfig getNetworkConfig() {
        return getStatus();
    }

    public void startController() {
        TrainServer server = getController();
        if (server != null) {
            server.attach();
        }
    }

    @Override
    public void stop() {
        TrainServer server = getController();
        if (server != null) {
            // The server is detached before the base class stops.
            server.detach();
        }
        super.stop();
    }

    @Override
    public void start() {
        super.start();
        // Services start only when the base start left the layout running. Queued client output is
        // flushed only when connections exist.
        if (isRunning()) {
            startServices();
        }
        TrainServer server = getController();
        if (server != null && !server.getConnections().isEmpty()) {
            server.getDispatcher().flush();
        }
    }
}
