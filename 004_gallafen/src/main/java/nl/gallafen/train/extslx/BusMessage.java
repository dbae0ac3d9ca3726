/*
 * Holds a two-byte Selectrix message plus a bus number. The first byte carries a 7-bit address
 * with the top bit marking a write, and the second byte carries the value. The factories build
 * writes, read requests and read replies. matches pairs a reply with a request by bus and address
 * alone, ignoring the value and the write flag.
 */
package nl.gallafen.train.extslx;

import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;

public final class BusMessage extends ByteMessage
{
    public static BusMessage createWriteMessage(int bus, int address, int value)
    {
        byte[] message = new byte[2];

        // The write flag is always set, so only the low 7 bits of address can be read back by
        // getAddress.
        message[0] = (byte) (0x80 | address);
        message[1] = (byte) value;
        return new BusMessage(bus, message);
    }

    public static BusMessage createReadRequest(int bus, int address)
    {
        byte[] message = new byte[2];

        // The value byte stays zero and the top bit is cleared, so isWrite reports false.
        message[0] = (byte) (address & 0x7F);
        return new BusMessage(bus, message);
    }

    public static BusMessage createReadReply(int bus, int address, int value)
    {
        byte[] message = new byte[2];

        message[0] = (byte) (address & 0x7F);
        message[1] = (byte) value;
        return new BusMessage(bus, message);
    }

    private final byte bus;

    BusMessage(int bus, byte content[])
    {
        super(content);
        // Stored as a signed byte, so bus numbers above 127 come back negative from getBus; for
        // example, 200 reads as -56.
        this.bus = (byte) bus;
    }

    public int getBus()
    {
        return this.bus;
    }

    public boolean isWrite()
    {
        return (getUnsignedByte(0) & 0x80) != 0;
    }

    public int getAddress()
    {
        return getUnsignedByte(0) & 0x7F;
    }

    public int getValue()
    {
        return getUnsignedByte(1);
    }

    public boolean matches(BusMessage other)
    {
        // A read reply from the reader matches a write request to the same bus and address, so
        // transact accepts it as the answer to either kind.
        return getBus() == other.getBus() && getAddress() == other.getAddress();
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();

        b.append("Bus=").append(getBus());
        b.append(", Address=").append(getAddress());
        b.append(", Value=");
        Hex.appendBinary(b, getValue(), 8);

        if (isWrite())
        {
            b.append(" (W)");
        }
        return b.toString();
    }
}
