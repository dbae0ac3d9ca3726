package nl.gallafen.train.z21;

import java.net.InetAddress;
import java.util.logging.Level;

import nl.gallafen.train.accessory.net.RemoteSession;
import nl.gallafen.train.bytes.ByteData;

/**
 * One WLANmaus handheld served by a WlanMausConnection. A datagram holds one or more Z21 LAN
 * frames, each starting with its total length and its header, both 16-bit little-endian.
 */
public final class WlanMausClient extends RemoteSession
{
    /** Length and header, the smallest frame. */
    private static final int FRAME_HEADER = 4;

    public WlanMausClient(WlanMausConnection owner, InetAddress address, int port)
    {
        super(owner, address, port, 2_048);
    }

    /**
     * Accepts a datagram when it consists of whole Z21 LAN frames only.
     */
    @Override
    public boolean handle(byte[] data, int length)
    {
        if (length < FRAME_HEADER) {
            return false;
        }
        for (int pos = 0; pos < length;) {
            // e.g. bytes 07 00 40 00 give a frame of 7 bytes with header 0x40
            final int frameLength = (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8);
            if (frameLength < FRAME_HEADER || frameLength > length - pos) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Bad frame length " + frameLength + " from " + this);
                }
                return false;
            }
            pos += frameLength;
            if (pos < length && length - pos < FRAME_HEADER) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a frame, which already holds its length and header, to the handheld.
     */
    @Override
    public void send(ByteData frame)
    {
        final int length = frame.length();
        frame.copyTo(getData(), 0, length);
        send(length);
    }
}
