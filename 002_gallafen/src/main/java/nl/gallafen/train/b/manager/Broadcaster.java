/*
 * Sends one UDP broadcast frame built from a BroadcastRequest to port 11080 at a node's address,
 * then blocks for four seconds.
 */
package nl.gallafen.train.b.manager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import lombok.SneakyThrows;
import nl.gallafen.communication.network.BroadcastRequest;
import nl.gallafen.communication.network.Header;
import nl.gallafen.communication.network.Node;
import nl.gallafen.util.Delays;

public final class Broadcaster {

  private static final Header HEADER = Header.of(0x02, 0x81, 0x7E, 0x00, 0x00, 0x00);

  @SneakyThrows
  public static void broadcast(Node node, BroadcastRequest req) {
    var source = req.getSource();
    var target = req.getTarget();
    var header = req.getHeader();
    var value = req.getValue();
    // Layout: bytes 0-2 are a fixed marker, 3-6 the source, 7-10 the target, 11-16 the header and
    // 17-18 the value; byte 19 stays zero.
    var data = new byte[20];

    data[0] = (byte) 0xF4;
    data[1] = (byte) 0x55;
    data[2] = (byte) 0xAA;
    source.writeTo(data, 3, 4);
    target.writeTo(data, 7, 4);
    // For multicast, the fixed four-byte HEADER fills bytes 11-14 and the last two source bytes
    // fill bytes 15 and 16.
    if (header.isMulticast()) {
      HEADER.writeTo(data, 11, 4);
      data[15] = (byte) source.byteAt(2);
      data[16] = (byte) source.byteAt(3);
    } else {
      header.writeTo(data, 11, 6);
    }
    // The value is written big-endian: 0x1234 gives 0x12 then 0x34.
    data[17] = (byte) (value >> 8);
    data[18] = (byte) (value & 0xFF);

    var address = node.getAddress();
    // only the first 19 bytes are sent
    var packet = new DatagramPacket(data, data.length - 1, address, 11080);
    try (var socket = new DatagramSocket()) {
      socket.setBroadcast(true);
      socket.send(packet);
    }

    // Every call blocks its caller for 4000 ms after the send.
    Delays.pause(4000L);
  }

}
