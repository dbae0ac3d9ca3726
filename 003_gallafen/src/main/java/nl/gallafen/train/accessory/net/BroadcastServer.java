/*
 * Extends the UDP server with a message processor that its sessions pick up and a counter that all
 * of them share, and it can send one packet to every current client. broadcast locks the same
 * server monitor that the inherited client add, remove and close paths use, so the client list
 * cannot change while a send is in progress.
 */
package nl.gallafen.train.accessory.net;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.model.Layout;

public abstract class BroadcastServer extends UdpServer {

    protected BroadcastServer(Layout p_controller, int p_port, int p_packetSize, MessageProcessor p_messageProcessor) {
        super(p_controller, p_port, p_packetSize);
        this.messageProcessor = p_messageProcessor;
    }

    protected final MessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    /**
     * There is one counter per server, and every session reaches it through
     * RemoteSession.getCounter.
     */
    protected final AtomicInteger getCounter() {
        return counter;
    }

    public final synchronized void broadcast(ByteData p_packet) {
        if (clients.isEmpty()) {
            return;
        }
        // Each client is cast to RemoteSession here, so createRemote in a subclass must only
        // produce sessions.
        clients.forEach((Consumer<RemoteSession>)session -> session.send(p_packet));
    }

    private final MessageProcessor messageProcessor;
    private final AtomicInteger counter = new AtomicInteger();

}
