package nl.gallafen.train.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
    public void stringsKeepNullEmptyAndLongValues() throws IOException {
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longName.append((char) ('a' + i % 26));
        }
        ByteWriter writer = new ByteWriter(64);
        writer.writeString(null);
        writer.writeString("");
        writer.writeString("Loc \u00e9 1");
        writer.writeString(longName.toString());
        writer.writeInt(-7);

        ByteReader reader = readerOf(writer);
        assertNull(reader.readString());
        assertEquals("", reader.readString());
        assertEquals("Loc \u00e9 1", reader.readString());
        assertEquals(longName.toString(), reader.readString());
        assertEquals(-7, reader.readInt());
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
