/*
 * Discovery scanner that sends a one-byte command and turns each well-formed acknowledgement into
 * a DeviceInfo2.
 */
package nl.gallafen.train.b.manager;

import java.net.DatagramPacket;
import java.net.InetAddress;

import nl.gallafen.discovery.DiscoveredDevice;
import nl.gallafen.discovery.DiscoveryScanner;
import nl.gallafen.file.ResponseFrame;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.app.Version;

final class InfoRequest extends DiscoveryScanner {

  final int command;
  final DeviceType expectedType;

  InfoRequest(int maxLength, int remotePort, int cmd, DeviceType type) {
    super(maxLength, remotePort);
    command = cmd;
    expectedType = type;
  }

  @Override
  public final DatagramPacket createRequestPacket() {
    // The request payload is only the command code byte.
    var buf = new byte[/*length*/1];
    buf[0] = (byte) command;
    return new DatagramPacket(buf, buf.length);
  }

  protected final DeviceInfo2 parse(ResponseFrame frame, InetAddress addr) {
    // Masking with 0xFF keeps the bytes unsigned so they compare correctly with codes such as
    // ACK's 0x21.
    int status = frame.readByte() & 0xFF;
    int cmd = frame.readByte() & 0xFF;
    // Returns null for anything but an ACK that echoes the command that was sent.
    if (status != Command.ACK.getCode() || cmd != command) {
      return null;
    }
    var type = DeviceType.fromCode(frame.readByte());
    // An unregistered expected type accepts any device type; a registered one must match exactly.
    if (expectedType.isRegistered() && type != expectedType) {
      return null;
    }
    // The next two bytes become the major and minor version, e.g. bytes 1 and 2 are passed as
    // Version.of(1, 2).
    var version = Version.of(frame.readByte(), frame.readByte());
    return new DeviceInfo2(type, version, addr);
  }
  
  @Override
  protected final DiscoveredDevice parseResponse(ResponseFrame frame, InetAddress addr) {
    return parse(frame, addr);
  } 

}
