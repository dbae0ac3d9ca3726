/*
 * A connectionless server that tracks peers by their source address and port. A receiver thread
 * feeds each datagram to handlePacket. That method routes the datagram to the matching client or
 * creates a candidate client, which it keeps only if the candidate handles its first datagram. The
 * client list is guarded by the server's monitor, which subclasses share. sendPacket has no socket
 * to use until open has run. close stops the receiver, closes every client and empties the list.
 */
package nl.gallafen.train.accessory.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public abstract class UdpServer extends ControlledEndpoint {

    public UdpServer(Layout p_controller, int p_port, int p_packetSize) {
        super(p_controller);
        port = p_port;
        packetSize = p_packetSize;
        clients = CircularArrayDeque.create();

    }

    public int getPort() {
        return port;
    }


    /**
     * The receiver is read under the lock because open and close replace it from other threads.
     */
    private synchronized DatagramReceiver getReceiver() {
        return receiver;
    }

    /**
     * The list is changed under the lock, and observers are notified afterwards, outside it, and
     * only if something was actually removed.
     */
    protected final void removeClient(RemoteClient p_client) {
        boolean l_removed;
        synchronized (this) {
            l_removed = clients.remove(p_client);
        }
        if (l_removed) {
            notifyClientsChanged();
        }
    }

    @Override
    public final synchronized ImmutableList getClients() {
        // The list is built from the current clients while the server lock is held.
        return ImmutableList.copyOfMutable(clients);
    }

    /**
     * When the server is not open there is no receiver, and the packet is silently not sent.
     */
    protected void sendPacket(DatagramPacket p_packet) {
        final DatagramReceiver l_receiver = getReceiver();
        if (l_receiver != null) {
            try {
                l_receiver.send(p_packet);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    boolean handlePacket(DatagramPacket p_packet) {
        boolean l_handled;
        synchronized (this) {
            final InetAddress l_address = p_packet.getAddress();
            // Datagrams whose source address is multicast are rejected before any client lookup
            // takes place.
            if (l_address.isMulticastAddress()) {
                return false;
            }
            final int l_port = p_packet.getPort();
            // This is a linear search matching both address and port. A known peer's handle result
            // is returned without changing the list.
            for (RemoteClient l_client : (Iterable<RemoteClient>) clients) {
                final InetAddress l_clientAddress = l_client.getAddress();
                final int l_clientPort = l_client.getPort();
                final boolean l_isSource = l_clientAddress.equals(l_address) && l_clientPort == l_port;
                if (l_isSource) {
                    return l_client.handle(p_packet.getData(), p_packet.getLength());
                }
            }
            // createRemote and the first handle call run while the server lock is held, so other
            // packets wait until they finish.
            final RemoteClient l_client = createRemote(l_address, l_port);
            l_handled = l_client.handle(p_packet.getData(), p_packet.getLength());
            if (l_handled) {
                clients.add(l_client);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Remote added: " + l_address + ":" + l_port);
                }
            } else {
                // A rejected candidate is closed and never added, so a later datagram from the
                // same peer creates a new candidate.
                l_client.close();
            }
        }
        // Reached only on the new-client path, and fires only when the new client was kept.
        if (l_handled) {
            notifyClientsChanged();
        }
        return l_handled;
    }

    protected abstract RemoteClient createRemote(InetAddress p_address, int p_port);

    @SneakyThrows
    @Override
    public synchronized void open() {
        // SneakyThrows lets a SocketException from binding the port propagate without being
        // declared.
        final DatagramSocket l_socket = new DatagramSocket(port);
        receiver = new DatagramReceiver(this, l_socket, packetSize);
        receiver.start();
    }

    @Override
    public synchronized void close() {
        if (receiver != null) {
            receiver.stop();
            receiver = null;
        }
        // Clients are closed while the lock is held. Unlike the add and remove paths, observers
        // are then notified with that lock still held.
        for (RemoteClient l_client : (Iterable<RemoteClient>) clients) {
            l_client.close();
        }
        clients.clear();
        notifyClientsChanged();
    }

    protected final static Logger LOG = Logger.getLogger(UdpServer.class.getName());
    private final int port;
    private final int packetSize;
    /**
     * The field is protected so that BroadcastServer can iterate it. Any access must hold the
     * server's monitor.
     */
    protected final CircularArrayDeque clients;
    private DatagramReceiver receiver;

}
