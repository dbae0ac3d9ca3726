package nl.gallafen.train.comm;

import java.net.InetAddress;

import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Station that is discovered by UDP broadcast.
 */
public final class DiscoveredDevice extends Host
{
    /**
     * Port that the discovery broadcast is sent to.
     */
    public static final int PORT = 988;

    private final String name;

    protected DiscoveredDevice(InetAddress addr, String name)
    {
        super(addr);
        
        this.name = name;
    }

    @Override
    public String getLabel()
    {
        return this.name;
    }
    
    /**
     * Sends a UDP broadcast packet and returns the devices that replied.
     * 
     * @param minInterval minimum delay in milliseconds before returning when nothing was found.
     * @param maxInterval maximum delay in milliseconds to wait for reply.
     * @return the discovered devices.
     */
    public static final ImmutableList discover(int minInterval, int maxInterval)
    {
        // The scanner's own intervals are fixed at 0 and 64, while the caller's values go to
        // discover.
        final DiscoveryScanner task = new DiscoveryScanner(0, 64);
        return task.discover(PORT, 0, minInterval, maxInterval);
    }

}
