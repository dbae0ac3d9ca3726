package nl.gallafen.train.z21;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;

/**
 * Writes Z21 LAN messages: each one behind its two-byte little-endian length, which counts its own
 * two bytes, the framing the Z21 message reader reads back.
 */
public final class MessageWriter implements MessageSink
{
    private final OutputStream out;

    public MessageWriter(OutputStream out)
    {
        this.out = out;
    }

    @Override
    public void write(ByteData message) throws IOException
    {
        writeFramed(message);
        out.flush();
    }

    /**
     * A batch goes out in one flush.
     */
    @Override
    public void sendAll(ImmutableList<? extends ByteData> messages) throws IOException
    {
        for (ByteData message : messages)
        {
            writeFramed(message);
        }
        out.flush();
    }

    private void writeFramed(ByteData message) throws IOException
    {
        final int length = message.length() + 2;

        out.write(length & 0xFF);
        out.write(length >>> 8 & 0xFF);
        message.writeTo(out);
    }
}
