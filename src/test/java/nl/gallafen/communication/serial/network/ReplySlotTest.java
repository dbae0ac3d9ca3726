package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A client of the serial server waits in a ReplySlot for the answer to its request.
 */
public class ReplySlotTest {

    @Test
    public void replyOfAnotherTypeIsNotHandedOut() {
        ReplySlot slot = new ReplySlot();
        slot.put(Message.create(MessageType.PORTS, 0));

        assertNull(slot.await(MessageType.OPEN, 50));
    }

    @Test
    public void waitingRequestGetsTheReplyOnceAndTheSlotIsEmptiedAfterwards() throws Exception {
        ReplySlot slot = new ReplySlot();
        Message reply = Message.createWithValues(MessageType.OPEN, 2, 0);
        Thread server = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            slot.put(reply);
        });
        server.start();

        assertSame(reply, slot.await(MessageType.OPEN, 5000));
        server.join();
        assertNull(slot.await(MessageType.OPEN, 50));
    }
}
