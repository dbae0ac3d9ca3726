package nl.gallafen.train.message2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A text message as the turntable controller frames it, read back from its data bytes.
 */
public class MessageTest {

    @Test
    public void textWithHighCharacterTakesPrefixByteAndReadsBack() {
        Message message = Message.createWithText(0x10, () -> 0x45, "aé");

        assertEquals(0x10, message.getCode());
        assertEquals(0x45, message.getAddress());
        // 'é' (0xE9) is sent as prefix 1 and 0x69, so two characters take three data bytes.
        assertEquals(3, message.getLength());
        assertEquals("aé", message.readText(0, message.getLength()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void dataThatDoesNotFitTheLengthByteIsRefused() {
        Message.createWithData(0x10, () -> 1, new int[127]);
    }
}
