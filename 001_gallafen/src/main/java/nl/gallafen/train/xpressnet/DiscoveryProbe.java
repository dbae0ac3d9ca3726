/*
 * Broadcast discovery probe that sends a fixed four-byte request with length 4 and command 0x1a.
 * Each answer with that command and at least 12 bytes becomes a DiscoveryReply holding product
 * type, version and sender.
 */
package nl.gallafen.train.xpressnet;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.io.Reader;
import nl.gallafen.app.Version;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;
import nl.gallafen.train.z21.ProductType;

final class DiscoveryProbe extends BroadcastDiscovery {

  DiscoveryProbe(int retries, int timeout) {
    super(retries, timeout);
  }

  @Override
  public DatagramPacket createRequest() {
    byte[] bytes = new byte[] { (byte) 0x04, 0x00, (byte) 0x1a, 0x00 };
    return new DatagramPacket(bytes, bytes.length);
  }

  protected DiscoveryReply parseReply(Reader input, InetAddress address) {
    int length = input.readShortLE() & 0xffff;
    int command = input.readShortLE() & 0xffff;
    if (length < 12 || command != 0x1a) {
      return null;
    }
    int serialNumber = input.readIntLE();
    int versions = input.readIntLE();
    // Each version byte holds two decimal digits, one per nibble, so 0x32 becomes 32 and a
    // versions value of 0x0132 gives version 1.32.
    int major = (versions >> 8) & 0xff;
    int minor = versions & 0xff;
    Version version = Version.of(
        (major >>> 4) * 10 + (major & 0xf),
        (minor >>> 4) * 10 + (minor & 0xf));
    return new DiscoveryReply(ProductType.fromCode(serialNumber), version, address);
  }

  @Override
  protected Host parseMessage(Reader input, InetAddress address) {
    return parseReply(input, address);
  }

}
