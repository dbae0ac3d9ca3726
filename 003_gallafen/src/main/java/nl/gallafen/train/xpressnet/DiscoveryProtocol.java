/*
 * Broadcast discovery for the command station: sends a fixed eight-byte request and turns matching
 * replies into hosts.
 */
package nl.gallafen.train.xpressnet;

import java.net.DatagramPacket;

import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;

final class DiscoveryProtocol extends BroadcastDiscovery
{
    DiscoveryProtocol( int len, int port )
    {
        super( len, port );
    }

    @Override
    public DatagramPacket createRequest()
    {
        // A fixed request payload, built fresh on each call.
        final byte[] p = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x0a, 0x19, 0x00, 0x00 };
        return new DatagramPacket( p, p.length );
    }

    protected DiscoveryResult parseReply( DatagramPacket pkt )
    {
        // Shorter packets, or packets whose bytes 0, 1 and 4 differ from the expected values,
        // yield null, so they are not reported as hosts.
        if ( pkt.getLength() >= 8 ) {
            final byte[] data = pkt.getData();
            if ( data[0] == 0x08 && data[1] == 0x00 && data[4] == 0x0a ) {
                return new DiscoveryResult( pkt.getAddress()  );
            }
        }
        return null;
    }

    @Override
    protected Host parseResponse( DatagramPacket packet )
    {
        return parseReply( packet );
    }
}
