package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A command on the serial link goes out as a whole delimited frame, which the reader reads back.
 */
public class DelimitedMessageWriterTest {

    @Test(timeout = 5000)
    public void aCommandReadsBackAsItsMessage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DelimitedMessageWriter(out).writeCommand(44990);

        List<Object> read = new ArrayList<>();
        new DelimitedMessageReader(new ByteArrayInputStream(out.toByteArray())).read(read::add);

        assertEquals(1, read.size());
        ZimoMessage msg = (ZimoMessage) read.get(0);
        assertEquals(Source.NETWORK, msg.getSource());
        assertEquals(ZimoMessageType.CMD, msg.getType());
        assertEquals(44990, msg.getCommand());
    }
}
