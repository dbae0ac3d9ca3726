package nl.gallafen.train.xpressnet;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.train.z21.ProductType;
import nl.gallafen.util.ImmutableList;

public final class DiscoveryReply extends Host {

  private final ProductType type;
  private final Version version;


  public DiscoveryReply(ProductType type, Version version, InetAddress address) {
    super(address);
    this.type = type;
    this.version = version;
  }

  public ProductType getType() {
    return type;
  }

  public Version getVersion() {
    return version;
  }

  @Override
  public String getLabel() {
    return type.getLabel() + " v" + version.getVersionString();
  }

  /**
   * Probe with a 4-byte minimum reply and a 32-byte receive buffer; the second discover argument
   * (the listen port) is always 0.
   */
  public static final ImmutableList query(
      int count, int interval, int timeout) {
    return new DiscoveryProbe(4, 32).discover(count, 0, interval, timeout);
  }

}
