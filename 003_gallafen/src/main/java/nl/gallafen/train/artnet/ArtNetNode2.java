/*
 * Represents a node found by Art-Net discovery, holding its reported short name and version
 * alongside its address. poll builds a poll request and returns the discovered list.
 */
package nl.gallafen.train.artnet;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * A class representing an ArtNet node.
 */
public final class ArtNetNode2 extends Host {

    /**
     * Decimal 6454.
     */
    public static final int ARTNET_PORT = 0x1936;

    private final String name;
    private final Version version;

    protected ArtNetNode2(final String name, final Version version, final InetAddress address) {
        super(address);
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public String getLabel() {
        return name + " v" + version;
    }

    public static final ImmutableList poll(final int ttl, final int tries, final int max) {
        final int code = ArtNetOpCode.POLL.getOrdinal();
        final ArtNetPollRequest pkt = new ArtNetPollRequest(15, 0x0f9, code);
        // ttl is passed as both of discover's first two arguments, and tries and max are handed
        // through unchanged.
        return pkt.discover(ttl, ttl, tries, max);
    }
}
