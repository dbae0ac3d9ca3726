package nl.gallafen.train.feedback;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The lines a feedback device sends, as the reader turns them into messages.
 */
public class FeedbackReaderTest {

    /** A byte above 0x7F comes out as the same byte, as it is sent. */
    @Test
    public void highByteIsKept() throws Exception {
        byte[] line = { 'A', ',', (byte) 0xE9, ';', '\n' };
        FeedbackMessage message = new FeedbackReader(new ByteArrayInputStream(line)).readTextMessage();
        assertEquals("A,\u00e9", message.text());
    }
}
