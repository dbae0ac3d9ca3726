package nl.gallafen.train.loconet;

import java.util.logging.Logger;

import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.connection.Opcode;
import nl.gallafen.util.Codec;

/**
 * This encapsulates peer to peer messages within LocoNet.
 *
 * <p>
 * These specific peered message could contain additional data.
 */
public final class PeerMessage {

  private static final Logger logger = Logger.getLogger(PeerMessage.class.getName());

  private final int source;
  private final int destination;
  private final int type;
  private final byte[] data;

  public static PeerMessage fromMessage(final LocoNetMessage msg) {
    final int dataSize = msg.getDataSize();

    // Check message size
    if (dataSize != 13 && dataSize != 12) {
      logger.fine("Unknown peer message with dataSize " + dataSize);
      return null;
    }

    final int src = msg.getByte(0);
    final int dst = msg.getWord(1,
            2);
    final int pxct1;
    final int type;
    final byte[] data;
    if (dataSize == 13) {
      pxct1 = msg.getByte(3);
      final int pxct2 = msg.getByte(8);
      // Type bits 4 to 6 of both PXCT bytes: pxct1 gives bits 0 to 2, pxct2 bits 3 to 5; for
      // example pxct1 0x30 and pxct2 0x10 give 0x08 | 0x03 = 0x0B.
      type = ((pxct2 & 0b01110000) >>> 1) | ((pxct1 & 0b01110000) >>> 4);

      data = new byte[8];
      // LocoNet data bytes carry 7 bits; the 8th bit of each data byte comes from a PXCT bit, for
      // example byte 0x05 with pxct1 bit 0 set gives 0x85.
      data[0] = (byte) (msg.getByte(4) | ((pxct1 & 1) << 7));
      data[1] = (byte) (msg.getByte(5) | ((pxct1 & 2) << 6));
      data[2] =
              (byte) (msg.getByte(6) | ((pxct1 & 4) << 5));
      data[3] =
              (byte) (msg.getByte(7) | ((pxct1 & 8) << 4));
      data[4] =
              (byte) (msg.getByte(9) | ((pxct2 & 1) << 7));
      data[5] =
              (byte) (msg.getByte(10) | ((pxct2 & 2) << 6));
      data[6] =
              (byte) (msg.getByte(11) | ((pxct2 & 4) << 5));
      data[7] =
              (byte) (msg.getByte(12) | ((pxct2 & 8) << 4));
    } else {
      // In the 12-byte form the type is a full byte at position 3, and the 7 PXCT bits of position
      // 4 give the high bits of all seven data bytes.
      pxct1 = msg.getByte(4);
      type = msg.getByte(3);

      data = new byte[7];
      data[0] = (byte) (msg.getByte(5) | ((pxct1 & 1) << 7));
      data[1] = (byte) (msg.getByte(6) | ((pxct1 & 2) << 6));
      data[2] = (byte) (msg.getByte(7) | ((pxct1 & 4) << 5));
      data[3] = (byte) (msg.getByte(8) | ((pxct1 & 8) << 4));
      data[4] = (byte) (msg.getByte(9) | ((pxct1 & 0x10) << 3));
      data[5] = (byte) (msg.getByte(10) | ((pxct1 & 0x20) << 2));
      data[6] = (byte) (msg.getByte(11) | ((pxct1 & 0x40) << 1));
    }

    return new PeerMessage(src,
            dst,
            type,
            data);
  }

  public static PeerMessage create(final int src,
                                  final int dst,
                                  final int type,
                                  final int... data) {
    return createWithSize(src,
            dst,
            type,
            8,
            data);
  }

  public static PeerMessage createSevenByte(final int src,
                                           final int dst,
                                           final int type,
                                           final int... data) {
    return createWithSize(src,
            dst,
            type,
            7,
            data);
  }

  private static PeerMessage createWithSize(final int src,
                                           final int dst,
                                           final int type,
                                           final int size,
                                           final int[] data) {
    final int dataSize = data.length;

    // More data than the size returns null; shorter data is padded with zero bytes.
    if (dataSize > size) {
      logger.fine("Peer data size of "
              + dataSize
              + " should be <= "
              + size);
      return null;
    }

    final byte[] dataArr = new byte[size];
    for (int i = 0; i < dataSize; ++i) {
      // Only the low 8 bits of each value are kept.
      dataArr[i] = (byte) data[i];
    }

    return new PeerMessage(src,
            dst,
            type,
            dataArr);
  }

  private PeerMessage(final int source,
                     final int destination,
                     final int type,
                     final byte[] data) {
    this.source = source;
    this.destination = destination;
    this.type = type;
    this.data = data;
  }

  /**
   * Builds the LocoNet frame of this peer message, in the form {@link #fromMessage(LocoNetMessage)}
   * reads: seven data bytes give the twelve-byte form, eight the thirteen-byte form with the type
   * bits 0 to 2 in PXCT1 and bits 3 to 5 in PXCT2.
   *
   * @return the frame
   */
  public LocoNetMessage toMessage() {
    final int[] bytes = new int[data.length];
    for (int i = 0; i < data.length; ++i) {
      bytes[i] = data[i] & 0xFF;
    }
    if (hasSevenBytes()) {
      return LocoNetMessage.createPeer(source,
              getDestinationLow(),
              getDestinationHigh(),
              type,
              bytes);
    }

    final int[] values = new int[13];
    values[0] = source;
    values[1] = getDestinationLow();
    values[2] = getDestinationHigh();
    int pxct1 = (type & 0x07) << 4;
    int pxct2 = ((type >>> 3) & 0x07) << 4;
    for (int i = 0; i < 4; ++i) {
      // Bit 7 of each data byte goes into a PXCT bit, as fromMessage takes it out.
      pxct1 |= (bytes[i] & 0x80) >>> (7 - i);
      pxct2 |= (bytes[4 + i] & 0x80) >>> (7 - i);
      values[4 + i] = bytes[i] & 0x7F;
      values[9 + i] = bytes[4 + i] & 0x7F;
    }
    values[3] = pxct1;
    values[8] = pxct2;
    return LocoNetMessage.create(Opcode.PEER_XFER, values);
  }

  public boolean hasSevenBytes() {
    return getDataSize() == 7;
  }

  /**
   * Returns the source address.
   *
   * @return the source
   */
  public int getSource() {
    return source;
  }

  /**
   * Returns the destination address.
   *
   * @return the destination
   */
  public int getDestination() {
    return destination;
  }

  /**
   * Returns the lowest 7 bits of the destination.
   *
   * @return the destination low
   */
  public int getDestinationLow() {
    return destination & 0x7f;
  }

  /**
   * Returns the destination bits above the lowest 7 bits.
   *
   * @return the destination high
   */
  public int getDestinationHigh() {
    // Destination high is everything above bit 6, for example 0x1234 gives high 0x24 and low 0x34.
    return destination >> 7;
  }

  /**
   * Returns the peered message type.
   *
   * @return the type
   */
  public int getType() {
    return type;
  }

  /**
   * Returns the length of the peered message data.
   *
   * @return the message data size
   */
  public int getDataSize() {
    return data.length;
  }

  /**
   * Returns the peered message data byte.
   *
   * @param byteNr the byte number
   * @return the value (unsigned)
   */
  public int getDataByte(final int byteNr) {
    return data[byteNr] & 0xFF;
  }

  /**
   * Returns the peered message data as little endian word at the byte position.
   *
   * @param byteNr the byte number
   * @return the value (unsigned)
   */
  public int getDataWord(final int byteNr) {
    // Reads byteNr and byteNr + 1, so byteNr must be at most the data size minus 2; for example
    // bytes 0x34 and 0x12 give 0x1234.
    return getDataByte(byteNr + 1) << 8 | getDataByte(byteNr);
  }

  /**
   * Returns the command of a message to a master: its peered message type.
   *
   */
  public int getCommand() {
    return type;
  }

  /**
   * Whether the message is sent to the Intellibox master: destination low 'I', high 'B'.
   *
   * @return true for an IB message
   */
  public boolean isIbMessage() {
    return getDestinationLow() == 'I' && getDestinationHigh() == 'B';
  }

  public void appendTo(final StringBuilder sb) {
    sb.append("Peer src=");
    sb.append(source);
    sb.append(", dst=0x");
    Codec.appendHexBigEndian(sb,
            destination,
            2);

    sb.append('(');
    Codec.appendHexByte(sb,
            (byte) getDestinationLow());

    Codec.appendHexByte(sb,
            (byte) getDestinationHigh());

    sb.append(')');
    sb.append(", type=0x");
    Codec.appendHexBigEndian(sb,
            type,
            1);

    sb.append(", data=0x");
    Codec.appendHex(sb,
            data,
            0,
            data.length);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(32);
    appendTo(sb);
    return sb.toString();
  }
}
