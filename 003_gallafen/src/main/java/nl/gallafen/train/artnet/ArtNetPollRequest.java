/*
 * Builds the Art-Net poll packet that BroadcastDiscovery sends and turns each reply into an
 * ArtNetNode2. parseReply reads the fields in wire order and drops most of them. Only after
 * reading does it check the op code, so packets that are not poll replies yield null.
 */
package nl.gallafen.train.artnet;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.text.Encoding;

final class ArtNetPollRequest extends BroadcastDiscovery {

    /**
     * Written to byte 9, the high byte of the little-endian op code; ArtNetNode2.poll passes the
     * POLL op code ordinal here.
     */
    final int sequence;

    ArtNetPollRequest(final int ttl, final int length, final int seq) {
        super(ttl, length);
        this.sequence = seq;
    }

    @Override
    public DatagramPacket createRequest() {
        final byte[] data = new byte[14];
        data[0] = 0x41; // A
        data[1] = 0x72; // r
        data[2] = 0x74; // t
        data[3] = 0x2D; // -
        data[4] = 0x4E; // N
        data[5] = 0x65; // e
        data[6] = 0x74; // t
        data[7] = 0x00; // 0
        data[8] = 0x00; // OpCode LSB
        data[9] = (byte) sequence;
        data[10] = 0x00; // Protocol version high byte
        data[11] = (byte) 0x0e; // Protocol version low byte
        data[12] = 0x00;
        data[13] = 0x00;
        return new DatagramPacket(data, data.length);
    }

    protected ArtNetNode2 parseReply(final Reader rdr, final InetAddress addr) {
        rdr.readText(Encoding.LATIN1, 8);
        // Read little-endian; the check below compares its high byte with the POLL_REPLY ordinal.
        final short opCode = rdr.readShortLE();
        rdr.readInt();
        rdr.readShortLE();
        final short portVersion = rdr.readShort();
        rdr.readShort();
        rdr.readShort();
        final int newSeq = rdr.readByte() & 0xFF;
        final int filler = rdr.readByte() & 0xFF;

        final int oem = rdr.readShortLE();
        final String shortName = rdr.readText(Encoding.LATIN1, 18);

        if ((opCode >>> 8) != ArtNetOpCode.POLL_REPLY.getOrdinal()) {
            // Not for us.
            return null;
        }

        // The high byte is the major part and the low byte the minor, so 0x0102 gives
        // Version.of(1, 2).
        final Version version = Version.of(portVersion >>> 8, portVersion & 0xff);
        return new ArtNetNode2(shortName, version, addr);
    }

    @Override
    protected Host parseMessage(final Reader reader, final InetAddress addr) {
        return parseReply(reader, addr);
    }
}
