/*
 * A network host found by Z21 discovery, which carries the product type and firmware version
 * parsed from its reply. buildRequest runs one broadcast round through DiscoveryParser and returns
 * the devices that answered.
 */
package nl.gallafen.train.z21;

import java.net.InetAddress;
import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

public final class DiscoveredDevice extends Host
{
    private final ProductType productType;
    private final Version version;

    public DiscoveredDevice(ProductType productType, Version version, InetAddress address)
    {
        super(address);
        this.productType = productType;
        this.version = version;
    }

    public ProductType getProductType()
    {
        return productType;
    }

    public Version getVersion()
    {
        return version;
    }

    @Override
    public String getLabel()
    {
        // Joins the product label and the version string with " v".
        return productType.getLabel() + " v" + version.getVersionString();
    }

    public static final ImmutableList buildRequest(int port, int timeout, int maxResponses)
    {
        // Per the DiscoveryParser constructor, 4 is the source port and 32 the receive datagram
        // buffer size.
        final DiscoveryParser discoverer = new DiscoveryParser(4, 32);
        return discoverer.discover(port, 0, timeout, maxResponses);
    }
}
