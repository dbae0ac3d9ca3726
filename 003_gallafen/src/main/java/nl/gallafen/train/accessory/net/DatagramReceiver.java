/*
 * Runs a dedicated thread that blocks on a UDP socket and passes each received packet to its
 * owning server, and it is also the send path for that same socket. A single DatagramPacket over a
 * single buffer is reused for every receive.
 */
package nl.gallafen.train.accessory.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import nl.gallafen.util.concurrent.Threads;

final class DatagramReceiver {

    public DatagramReceiver(UdpServer p_owner, DatagramSocket p_socket, int p_bufferSize) {
        owner = p_owner;
        thread = Threads.create(p_owner.getName() + " Receiver", this::receiveLoop);
        socket = p_socket;
        buffer = new byte[p_bufferSize];
        packet = new DatagramPacket(buffer, buffer.length);
    }

    public void start() {
        thread.start();
    }

    public void send(DatagramPacket p_packet) throws IOException {
        socket.send(p_packet);
    }

    final UdpServer owner;

    private void receiveLoop() {
        for (; ; ) {
            if (stopped) {
                break;
            }
            try {
                socket.receive(packet);
                // The call is synchronous, and the next receive overwrites the buffer and length,
                // so the owner must finish with the packet data before it returns.
                owner.handlePacket(packet);
            } catch (IOException e) {
                // A receive that fails because stop closed the socket is expected and is not
                // printed, while other I/O errors are printed and the loop continues.
                if (!stopped) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {
        // The flag is set before the socket is closed, so the exception that close causes in
        // receive is recognised as a shutdown.
        stopped = true;
        // Closing the socket makes a blocked receive throw, which ends the loop on its next check
        // of the flag.
        thread.interrupt();
        socket.close();
    }

    private final Thread thread;
    private final DatagramSocket socket;
    private final byte[] buffer;
    private final DatagramPacket packet;
    private volatile boolean stopped;

}
