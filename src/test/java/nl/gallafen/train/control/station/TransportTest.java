package nl.gallafen.train.control.station;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;

/**
 * A text reply of the P50X station ends at ']'; a reply that stops before it ends the read when no
 * more bytes come.
 */
public class TransportTest {

    @Test(timeout = 10000)
    public void textReplyWithoutClosingBracketEndsWhenTheStationIsSilent() throws Exception {
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new PipedInputStream(toProgram), 64, 64, "station"));
        Transport transport = new Transport(line, error -> { });
        toProgram.write("abc".getBytes("ISO-8859-1"));
        toProgram.flush();
        assertEquals("abc", transport.sendTextWithReply("V", 0));
    }
}
