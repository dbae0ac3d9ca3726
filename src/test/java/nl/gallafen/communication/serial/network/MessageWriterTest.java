package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDateTime;

import org.junit.Test;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;

/**
 * The serial server and its clients tell each other who they are in an INFO message, written
 * field by field and read back in the same order.
 */
public class MessageWriterTest {

    @Test
    public void serverInfoReadsBackFieldForField() {
        LocalDateTime built = LocalDateTime.of(2024, 3, 1, 12, 30, 15);
        ServerInfo sent = new ServerInfo("railpi", "Serial Server", Version.of(3, 2, 1, 512), built,
                PlatformInfo.create("Linux", "arm", "6.1"), JavaRuntime.create("OpenJDK", "17.0.2", "Eclipse"));

        MessageWriter writer = MessageWriter.create(80);
        writer.startMessage(MessageType.INFO, 0);
        writer.writeInfo(sent);
        MessageReader reader = new MessageReader(writer.build());

        assertEquals(MessageType.INFO, reader.readType());
        ServerInfo received = reader.readInfo();
        assertEquals("railpi", received.getName());
        assertEquals("Serial Server", received.getAppName());
        assertEquals(Version.of(3, 2, 1, 512), received.getKey());
        assertEquals(built, received.getTimestamp());
        assertEquals("Linux", received.getPlatform().getOsName());
        assertEquals("6.1", received.getPlatform().getVersionString());
        assertEquals("OpenJDK", received.getJavaRuntime().getName());
        assertEquals("Eclipse", received.getJavaRuntime().getVendor());
        assertEquals(true, reader.isAtEnd());
    }

    @Test
    public void missingVersionTakesOneByteAndReadsAsNull() {
        MessageWriter writer = MessageWriter.create(16);
        writer.startMessage(MessageType.INFO, 0);
        writer.writeVersion(null);
        writer.writeString("");
        writer.writeShort(-2);
        Message message = writer.build();

        // header, the -1 marker, the lone zero of the empty string, two bytes of the short
        assertEquals(2 + 1 + 1 + 2, message.getSize());
        MessageReader reader = new MessageReader(message);
        assertNull(reader.readVersion());
        assertEquals("", reader.readString());
        assertEquals(-2, reader.readShort());
        assertEquals(true, reader.isAtEnd());
    }
}
