/*
 * A discovered host, known only by its address, with an empty label.
 */
package nl.gallafen.train.xpressnet;

import java.net.InetAddress;

import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

public final class DiscoveryResult extends Host
{
    DiscoveryResult( InetAddress adr )
    {
        super( adr );
    }

    @Override
    public String getLabel() {
        return "";
    }

    public static ImmutableList createDiscoveryMatcher( int requestId, int eventId, int ackId )
    {
        // The three ids are passed to the discovery call together with a fixed 0.
        return new DiscoveryProtocol( 8, 16 ).discover( requestId, 0, eventId, ackId );
    }
}
