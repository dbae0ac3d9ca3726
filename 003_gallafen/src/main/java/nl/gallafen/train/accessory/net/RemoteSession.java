/*
 * A UDP peer that also acts as a message channel. Each message passed to handleMessage goes to the
 * owning server's processor, with this session as the reply channel. Each session has its own
 * index registry, while the counter is shared through the owner.
 */
package nl.gallafen.train.accessory.net;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.train.bytes.ByteData;

public abstract class RemoteSession extends RemoteClient implements MessageHandler, MessageChannel {

    protected RemoteSession(BroadcastServer owner, InetAddress p_address, int p_port, int p_bufferSize) {
        super(owner, p_address, p_port, p_bufferSize);
        receiver = owner.getMessageProcessor();
    }

    protected final AtomicInteger getCounter() {
        // The cast holds because the constructor accepts only a BroadcastServer as owner.
        return ((BroadcastServer)owner).getCounter();
    }

    @Override
    public final void handleMessage(ByteData p_packet) {
        receiver.process(this, p_packet);
    }

    @Override
    public final IndexRegistry getRegistry() {
        return layoutIndexes;
    }

    private final MessageProcessor receiver;
    private final IndexRegistry layoutIndexes = new IndexRegistry();

}
