package nl.gallafen.train.artnet;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Represents an Art-Net node.
 */
public final class ArtNetNodeInfo extends Host {
    
    /**
     * UDP Port for Art-Net network.
     */
    public static final int PORT = 0x1936;

    private final String shortName;
    private final Version version;

    protected ArtNetNodeInfo(String shortName, Version version, InetAddress address) {
        super(address);
        
        this.shortName = shortName;
        this.version = version;
    }

    public String getShortName() {
        return shortName;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public String getLabel() {
        return shortName + " v" + version;
    }

    /**
     * Create a {@code Poll} command.
     */
    public static final ImmutableList createPoll(int retriesCount, int delay, int code) {
        // retriesCount is passed both as the first and the second argument of discover.
        return new ArtNetPoll(0x0f, 0xf9, ArtNetOpCode.POLL.getOrdinal()).discover(retriesCount, retriesCount, delay, code);
    }

}
