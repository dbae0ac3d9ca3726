/*
 * A connection-group server that hands one message processor to each stream session and can send a
 * packet to every connected client. broadcast iterates over the list returned by getClients,
 * treats each entry as a StreamSession, and returns early when that list is empty.
 */
package nl.gallafen.train.accessory.net;

import java.util.function.Consumer;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.ImmutableList;

public abstract class ProcessingServer extends ConnectionGroup {

    protected ProcessingServer(Layout p_controller, int p_port, MessageProcessor p_messageProcessor) {
        super(p_controller, p_port);
        processor = p_messageProcessor;
    }

    protected final MessageProcessor getProcessor() {
        return processor;
    }

    public final void broadcast(ByteData p_packet) {
    	final ImmutableList l_connections = getClients();
    	if(l_connections.isEmpty()) {
    		return;
    	}
        // StreamSession.send takes the writer's lock, so this broadcast and replies from the
        // sessions do not mix bytes on one socket.
        l_connections.forEach((Consumer<StreamSession>) connection -> connection.send(p_packet));
    }

    private final MessageProcessor processor;

}
