package nl.gallafen.train.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A frame whose XML does not parse is still delivered, but without a node.
 */
public class XmlFrameReaderTest {

    @Test
    public void malformedFrameHasNoNode() {
        XmlFrameReader reader = XmlFrameReader.forStream(new ByteArrayInputStream("<Response/><Response>\n".getBytes()));
        List<Object> frames = new ArrayList<>();
        reader.read(frames::add);
        assertEquals(1, frames.size());
        Dsi2Message frame = (Dsi2Message) frames.get(0);
        assertNull(frame.getNode());
        assertFalse(frame.isResponse());
    }
}
