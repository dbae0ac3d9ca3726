package nl.gallafen.train.artnet;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.text.Encoding;

/**
 * Poll command, Internal class.
 */
final class ArtNetPoll extends BroadcastDiscovery {

    final int opCode;

    ArtNetPoll(int retries, int interval, int opCode) {
        super(retries, interval);

        this.opCode = opCode;
    }

    @Override
    public DatagramPacket createRequest() {
        
        // An 8-byte ID, the opcode placed at offset 9 with offset 8 zero, then 0x00 0x0e at
        // offsets 10-11, and two trailing zero bytes.
        byte[] buffer = new byte[] {
            0x41, 0x72, 0x74, 0x2d, 0x4e, 0x65, 0x74, 0x00,
            0x00, (byte) opCode, 0x00, 0x0e, 0x00, 0x00
        };
        
        return new DatagramPacket(buffer, buffer.length);
    }

    protected ArtNetNodeInfo parseReply(Reader r, InetAddress address) {
        // 0x: Constant "Art-Net\0"
        r.readText(Encoding.LATIN1, 8);
        
        // 8x: Opcode (Low Byte First!)
        short opCode = r.readShortLE();
        
        // 10x: IP Address (Most Significant Byte First!)
        r.readInt();

        // 14x: Port (Low Byte First!)
        r.readShortLE();

        // 16x: Version (Most Significant Byte First!)
        short version = r.readShort();

        // 18x: Address switches
        r.readShort();
        
        // 20x: OEM code
        r.readShort();
        
        // These two bytes are read but their values are not used.
        int oem1 = r.readByte() & 0xff;
        int oem2 = r.readByte() & 0xff;
        
        // 24x: ESTA code (Low Byte First!)
        r.readShortLE();
        
        // 26x: Short Name (18 bytes, 17 for text plus terminating zero)
        String shortName = r.readText(Encoding.LATIN1, 18);

        // The opcode is checked only after the whole header is read, so a reply with any other
        // opcode still consumes 44 bytes before returning null.
        if ((opCode >>> 8) != ArtNetOpCode.POLL_REPLY.getOrdinal())
            return null;

        // The high byte of the version becomes the first Version argument and the low byte the
        // second.
        Version versionNumber = Version.of(version >>> 8, version & 0xff);
        
        return new ArtNetNodeInfo(shortName, versionNumber, address);
    }

    @Override
    protected Host parseMessage(Reader reader, InetAddress address) {
        return parseReply(reader, address);
    }

}
