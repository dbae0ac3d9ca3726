/*
 * Reads fixed-size records from the stream into one reused buffer and turns each record into a
 * read-reply BusMessage. A three-byte record has bus, address and value in separate bytes, while a
 * two-byte record packs the bus into the top bit of the first byte. A short read raises
 * EOFException.
 */
package nl.gallafen.train.extslx;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

public class BusMessageReader extends StreamMessageReader
{
    /**
     * Reused on every call; the values are copied into a new message before returning, so the next
     * read may overwrite the buffer.
     */
    private final byte[] buffer;

    public BusMessageReader(InputStream input, int record_size)
    {
        super(input);
        this.buffer = new byte[record_size];
    }

    public BusMessage readBusMessage() throws IOException
    {
        byte buf[] = this.buffer;
        // Any count below the record size is treated as end of stream.
        int record_size = readFully(buf, 0, buf.length);
        if (record_size == buf.length)
        {
            int bus;
            int address;
            int value;
            if (record_size > 2)
            {
                bus = buf[0] & 0x7F;
                address = buf[1] & 0x7F;
                value = buf[2] & 0xFF;
            }
            else
            {
                // For example, a first byte of 0x85 gives bus 1 and address 5.
                bus = (buf[0] >>> 7) & 0x1;
                address = buf[0] & 0x7F;
                value = buf[1] & 0xFF;
            }

            return BusMessage.createReadReply(bus, address, value);
        }
        else
        {
            throw new EOFException("Could not read enough data");
        }
    }

    @Override
    public ByteMessage readMessage() throws IOException
    {
        return readBusMessage();
    }
}
