package nl.gallafen.train.can;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A feedback frame's module bytes are read by count, so a carriage return among them does not
 * end the frame; a stray carriage return between frames yields no message.
 */
public class FrameReaderTest {

    @Test
    public void feedbackDataMayHoldCarriageReturn() {
        byte[] input = { 13, 'm', 1, 0x05, 13, 0x07, 13 };
        FrameReader reader = new FrameReader(new ByteArrayInputStream(input));
        List<Object> read = new ArrayList<>();

        reader.read(read::add);
        assertEquals(0, read.size());

        reader.read(read::add);
        assertEquals(1, read.size());
        Message message = (Message) read.get(0);
        assertEquals(5, message.length());
        assertEquals('m', message.byteAt(0));
        assertEquals(13, message.byteAt(3));
        assertEquals(0x07, message.byteAt(4));
    }
}
