/*
 * Holds the type and version that a discovered device reports, and starts that discovery.
 * requestInfo sends the INFO command through an InfoRequest, which parses each answer into a
 * DeviceInfo2.
 */
package nl.gallafen.train.b.manager;

import java.net.InetAddress;

import nl.gallafen.discovery.DiscoveredDevice;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.app.Version;

/** Type and version of a discovered device. */
public final class DeviceInfo2 extends DiscoveredDevice {

  public static final int PORT = 11082;

  private final DeviceType type;
  private final Version version;

  protected DeviceInfo2(DeviceType type, Version version, InetAddress addr) {
    super(addr);
    this.type = type;
    this.version = version;
  }

  public DeviceType getType() {
    return type;
  }

  public Version getVersion() {
    return version;
  }

  @Override
  public String describe() {
    return type + " v" + version;
  }

  /** Request the version and type of the devices of the given type. */
  public static final ImmutableList requestInfo(
      DeviceType type, int localPort, int remotePort, int timeout
  ) {
    var cmd = Command.INFO.getCode();
    // The 5 is the maximum response length; it matches the status, command, type and two version
    // bytes that InfoRequest.parse reads. The 16 goes in as the scanner's remote port argument.
    var req = new InfoRequest(5, 16, cmd, type);
    return req.discover(localPort, 0, remotePort, timeout);
  }

}
