package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The data bytes of a text message: the data values first, then the text in code page 850 and a
 * closing zero.
 */
public class ZimoMessageTest {

    @Test
    public void textWithoutDataValuesIsBuilt() {
        ZimoMessage message = ZimoMessage.createWithText(Source.NETWORK, 6, ZimoMessageType.CMD, 1, "AB");
        assertArrayEquals(new byte[] {0, 'A', 'B', 0}, message.copyBytes());
    }
}
