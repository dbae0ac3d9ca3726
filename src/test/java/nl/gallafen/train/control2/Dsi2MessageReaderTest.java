package nl.gallafen.train.control2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Lines read by the DSI reader from a stream without mark support.
 */
public class Dsi2MessageReaderTest {

    @Test
    public void lineEndingWithLoneCarriageReturnKeepsNextMessageWhole() throws IOException {
        byte[] bytes = "<Reply Id=\"1\"/>\r<Reply Id=\"2\"/>\n".getBytes(Dsi2Message.CHARSET);
        FilterInputStream input = new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        Dsi2MessageReader reader = Dsi2MessageReader.create(input);

        assertEquals("<Reply Id=\"1\"/>", reader.readMessage8().getText());
        assertEquals("<Reply Id=\"2\"/>", reader.readMessage8().getText());
    }
}
