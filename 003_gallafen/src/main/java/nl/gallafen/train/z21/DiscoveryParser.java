/*
 * Implements Z21 broadcast discovery. It sends a hardware-info request and turns each valid reply
 * into a DiscoveredDevice holding the product type and a version decoded from BCD bytes. Replies
 * that are too short or carry another header code yield null.
 */
package nl.gallafen.train.z21;

import java.net.DatagramPacket;
import java.net.InetAddress;
import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;

final class DiscoveryParser extends BroadcastDiscovery
{

    DiscoveryParser(int sourcePort, int receiveDatagramBuffer)
    {
        super(sourcePort, receiveDatagramBuffer);
    }

    @Override
    public DatagramPacket createRequest()
    {
        // 4, 0, 26, 0
        final byte[] requestBytes = new byte[] { 0x04, 0x00, 0x1A, 0x00};

        return new DatagramPacket(requestBytes, requestBytes.length);
    }

    protected DiscoveredDevice parse(Reader r, InetAddress source)
    {
        final int length = r.readShortLE() & 0xFFFF;
        // Only the low 12 bits are compared against the command code.
        final int headerCode = r.readShortLE() & 0x00_0FFF;

        // At least 12 bytes are needed: 2 for the length, 2 for the header, and two 4-byte values.
        if (length < 12 || (headerCode != CommandCode.GET_HWINFO.getCode()))
            return null;

        final int typeParam = r.readIntLE();

        final int uinfoParam = r.readIntLE();

        // For example, uinfo 0x0142 gives high 0x01, which becomes 1, and low 0x42, which becomes
        // 4*10+2 = 42.
        final int uinfoHigh = uinfoParam >> 8 & 0xFF;
        final int uinfoLow = uinfoParam & 0xFF;

        // Both version bytes are BCD encoded
        final Version version = Version.of((uinfoHigh >>> 4) * 10 + (uinfoHigh & 0x0F),
                                           (uinfoLow >>> 4) * 10 + (uinfoLow & 0x0F)
                                           );
        // Unlisted type codes become ProductType.UNKNOWN rather than failing.
        final ProductType productType = ProductType.fromCode(typeParam);

        return new DiscoveredDevice(productType, version, source);
    }

    @Override
    protected Host parseMessage(Reader r, InetAddress source)
    {
        return parse(r, source);
    }
}
