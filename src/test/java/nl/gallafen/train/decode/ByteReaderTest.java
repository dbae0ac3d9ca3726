package nl.gallafen.train.decode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Values written by ByteWriter for the layout server's clients read back the same with ByteReader.
 */
public class ByteReaderTest {

    private static ByteReader readerOf(ByteWriter writer) {
        return new ByteReader(new ByteArrayInputStream(writer.toByteArray()));
    }

    @Test
    public void enumsAreMatchedByNameAndUnknownOnesFallBack() throws IOException {
        ByteWriter writer = new ByteWriter(64);
        writer.writeEnum(TimeUnit.MINUTES);
        writer.writeEnum(null);
        // a value the reader's enum doesn't hold, as a newer server might send it
        writer.writeByte(3);
        writer.writeString("FORTNIGHTS");
        writer.writeEnumSet(EnumSet.of(TimeUnit.SECONDS, TimeUnit.HOURS));

        ByteReader reader = readerOf(writer);
        assertEquals(TimeUnit.MINUTES, reader.readEnum(TimeUnit.SECONDS));
        assertEquals(TimeUnit.SECONDS, reader.readEnum(TimeUnit.SECONDS));
        assertEquals(TimeUnit.DAYS, reader.readEnum(TimeUnit.class, TimeUnit.DAYS));
        assertEquals(EnumSet.of(TimeUnit.SECONDS, TimeUnit.HOURS), reader.readEnumSet(TimeUnit.class));
    }
}
