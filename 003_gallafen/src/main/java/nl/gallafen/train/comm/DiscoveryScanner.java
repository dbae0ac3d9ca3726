/*
 * Broadcasts a three-byte HLK request and turns each reply that begins with HLK into a
 * DiscoveredDevice for the sender's address; any other reply yields null.
 */
package nl.gallafen.train.comm;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.io.Reader;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.text.Encoding;

/**
 * Scans for devices, expecting a reply that starts with {@code HLK} to the {@code HLK} broadcast.
 */
final class DiscoveryScanner extends BroadcastDiscovery
{
    DiscoveryScanner(int minInterval, int maxInterval)
    {
        super(minInterval, maxInterval);
    }

    @Override
    public DatagramPacket createRequest()
    {
        final byte[] bytes = { 'H', 'L', 'K' };
        return new DatagramPacket(bytes, bytes.length);
    }

    protected DiscoveredDevice parseReply(Reader r, InetAddress senderAddress)
    {
        final DiscoveredDevice result;
        
        final int available = r.available();
        // Replies shorter than three bytes are refused before reading; otherwise all available
        // bytes are read as Latin-1 text, which must start with HLK.
        if (available < 3 || !r.readText(Encoding.LATIN1, available).startsWith("HLK"))
            result = null;
        else
            result = new DiscoveredDevice(senderAddress, "DR5000");
        
        return result;
    }

    @Override
    protected Host parseMessage(Reader r, InetAddress senderAddress)
    {
        return parseReply(r, senderAddress);
    }

}
