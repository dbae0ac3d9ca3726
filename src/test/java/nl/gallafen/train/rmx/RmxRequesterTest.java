package nl.gallafen.train.rmx;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;

/**
 * A new-style functions event that comes before the answer to a read is dispatched, and the read
 * gets its own reply.
 */
public class RmxRequesterTest {

    @Test(timeout = 10000)
    public void aFunctionsEventBeforeTheReplyIsDispatched() throws Exception {
        PipedOutputStream station = new PipedOutputStream();
        DirectStreamInput input = new DirectStreamInput(new PipedInputStream(station, 256), 64, 64, "RMX");
        List<ByteMessage> events = new ArrayList<>();
        RmxRequester requester = new RmxRequester(Connection.wrap(new ByteArrayOutputStream(), input), null) {
            @Override
            protected void processMessage(ByteMessage message) {
                events.add(message);
            }
        };
        try {
            RmxBusMessage.createMessage(MessageType.LOC_NEW_FUNCTIONS, 0, 3, 0, 1, 0, 0).writeTo(station);
            RmxBusMessage.createMessage(MessageType.READ, 0, 5, 42).writeTo(station);
            station.flush();
            RmxBusMessage reply = requester.sendRequest(RmxBusMessage.createMessage(MessageType.READ, 0, 5));
            assertEquals(MessageType.READ, reply.getType());
            assertEquals(42, reply.getByte(2));
            assertEquals(1, events.size());
            assertEquals(MessageType.LOC_NEW_FUNCTIONS, ((RmxBusMessage) events.get(0)).getType());
        } finally {
            requester.close();
        }
    }
}
