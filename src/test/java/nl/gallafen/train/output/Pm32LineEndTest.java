package nl.gallafen.train.output;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;

/**
 * When the PM32 line ends, the bus stops reading and tells its station of the error.
 */
public class Pm32LineEndTest {

    @Test
    public void endOfLineIsReportedToTheStation() throws Exception {
        BlockingQueue<IOException> errors = new LinkedBlockingQueue<>();
        Connection connection = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 16, 16, "PM32"));
        Pm32ModuleSet bus = new Pm32ModuleSet(connection, errors::add, m -> { }, 5, true);
        try {
            bus.reset();
            assertNotNull("the end of the line was not reported", errors.poll(2, TimeUnit.SECONDS));
        } finally {
            bus.close();
        }
    }
}
