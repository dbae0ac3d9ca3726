package nl.gallafen.train.xpressnet;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.links.UdpReply;
import nl.gallafen.util.ImmutableList;

public final class DiscoveryReply extends UdpReply {

  private final HardwareType type;
  private final Version version;


  public DiscoveryReply(HardwareType type, Version version, InetAddress address) {
    super(address);
    this.type = type;
    this.version = version;
  }

  public HardwareType getType() {
    return type;
  }

  public Version getVersion() {
    return version;
  }

  @Override
  public String getDescription() {
    return type.getId() + " v" + version.toFullString();
  }

  /**
   * Probe with 4 retries and a 32 timeout; the second build argument is always 0.
   */
  public static final ImmutableList query(
      int count, int interval, int timeout) {
    return new DiscoveryProbe(4, 32).build(count, 0, interval, timeout);
  }

}
