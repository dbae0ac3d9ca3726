/*
 * Base class for one UDP peer of a UdpServer, identified by the peer's address and port. It keeps
 * a single outgoing DatagramPacket already addressed to the peer. Subclasses fill its array
 * through getData and then call send with the byte count, which sets the length and hands the
 * packet to the owner's socket. Incoming datagrams arrive through handle, and its result for the
 * first datagram decides whether the server keeps a new peer.
 */
package nl.gallafen.train.accessory.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.logging.Logger;

import nl.gallafen.train.model.Layout;

public abstract class RemoteClient implements Endpoint {

    protected RemoteClient(UdpServer owner, InetAddress p_address, int p_port, int p_bufferSize) {
        this.owner = owner;
        final byte[] l_buffer = new byte[p_bufferSize];
        // The buffer's size is the largest number of bytes that a single send can carry.
        packet = new DatagramPacket(l_buffer, l_buffer.length, p_address, p_port);
    }

    protected final Layout getController() {
        return owner.getController();
    }

    @Override
    public final InetAddress getAddress() {
        return packet.getAddress();
    }

    @Override
    public final int getPort() {
        return packet.getPort();
    }

    protected final byte[] getData() {
        return packet.getData();
    }

    /**
     * The buffer is shared by all sends from this client, so it must not be refilled for the next
     * packet until this call returns.
     */
    protected final void send(int l_packetLength) {
        packet.setLength(l_packetLength);
        owner.sendPacket(packet);
    }

    public abstract boolean handle(byte[] p_data, int p_length);

    @Override
    public void start() {
        owner.open();
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getAddress().getHostAddress();
    }

    protected final static Logger LOG = Logger.getLogger(RemoteClient.class.getName());
    protected final UdpServer owner;
    private final DatagramPacket packet;

}
