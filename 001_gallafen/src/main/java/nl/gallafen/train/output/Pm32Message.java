/*
 * Encodes and decodes PM32 frames. Each frame is an address byte, a type and length byte, up to
 * seven data bytes and a checksum byte. build puts the bytes and checksum together from fields.
 * fromBytes copies received bytes, and the package constructor reads the type back from byte 1.
 * The accessors decode the flags, group and data length from the first two bytes.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.data.Message;

public final class Pm32Message extends Message {

  private static final byte MAX_DATA_LENGTH = 7;

  private static final byte FLAG_HEADER = (byte) 0x20;
  private static final byte FLAG_INVERTED = (byte) 0x40;

  private static final byte ADDRESS_MASK = (byte) 7;
  private static final byte TYPE_MASK = ((byte) 15);

  private final MessageType type;

  public static final Pm32Message build(
    boolean positive, boolean header, int address, MessageType type, int... data) {
    int dataLength = data != null ? data.length : 0;
    // The length has to fit the three-bit field in byte 1.
    if (dataLength > MAX_DATA_LENGTH) {
      throw new IllegalArgumentException("Message size to big " + dataLength);
    }
    // Byte 0 has bit 0 set and the address in bits 2 to 4; for example, address 3 gives 0x0D. The
    // positive flag adds 0x40 and the header flag adds 0x20. The high bit stays clear.
    int message0 = 1 | ((address & ADDRESS_MASK) << 2);
    if (positive) {
      message0 |= FLAG_INVERTED;
    }
    if (header) {
      message0 |= FLAG_HEADER;
    }
    // Byte 1 has the high bit set, the type in bits 3 to 6 and the length in bits 0 to 2. For
    // example, type value 2 with one data value gives 0x91.
    int message1 = 0b10000000 | ((type.getValue() & TYPE_MASK) << 3) | (dataLength & ADDRESS_MASK);
    // byte 0
    byte[] bytes = new byte[3 + dataLength];
    bytes[0] = (byte) message0;
    // byte 1
    bytes[1] = (byte) message1;
    // optional data bytes
    for (int i = 0; i < dataLength; i++) {
      // Each data byte keeps the low seven bits with the high bit set, so 200 becomes 0xC8.
      bytes[2 + i] = (byte) (0b10000000 | (data[i] & 0b1111111));
    }
    // checksum
    bytes[2 + dataLength] = checksum(bytes, 0, dataLength + 2);
    return new Pm32Message(bytes, type);
  }

  public static final Pm32Message fromBytes(byte[] content, int offset, int length) {
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = content[offset + i];
    }
    return new Pm32Message(bytes);
  }

  Pm32Message(byte[] bytes) {
    super(bytes);
    // A frame of one byte gets the UNKNOWN type.
    this.type = bytes.length > 1 ?
      MessageType.fromValue((byteAt(1) >>> 3) & TYPE_MASK) : MessageType.UNKNOWN;
  }

  private Pm32Message(byte[] bytes, MessageType type) {
    super(bytes);
    this.type = type;
  }

  @Override
  public boolean isHeader() {
    return (byteAt(0) & FLAG_HEADER) != 0;
  }

  public boolean isPositive() {
    return (byteAt(0) & FLAG_INVERTED) != 0;
  }

  public int getGroup() {
    return byteAt(0) >>> 2 & ADDRESS_MASK;
  }

  @Override
  public boolean isRequest() {
    return type.isRequest();
  }

  @Override
  public int getAddress() {
    // The bus address of a frame is its group field.
    return getGroup();
  }

  public MessageType getType() {
    return type;
  }

  @Override
  public int getHeaderLength() {
    return 2;
  }

  @Override
  public int getDataLength() {
    return byteAt(1) & ADDRESS_MASK;
  }

  public int readDataWord(int offset) {
    // The first value fills the high seven bits: values 1 and 5 give 128 + 5 = 133.
    return (valueAt(offset) << 7) | valueAt(offset + 1);
  }

  @Override
  public String getTypeName() {
    return type.name();
  }

  @Override
  public String toString() {
    int messageSize = size();
    StringBuilder sb = new StringBuilder(messageSize * 3 + 32);
    sb.append(getTypeName()).append(" (").append(messageSize).append(')');
    sb.append(isPositive() ? '+' : '-');
    if (isHeader()) {
      sb.append(" H");
    }
    sb.append(" : ");
    appendData(sb, 0);
    return sb.toString();
  }

  private static byte checksum(byte[] bytes, int offset, int length) {
    // Negates the sum of the preceding bytes and forces the high bit. Pm32Reader accepts a frame
    // whose summed bytes have zero in their low seven bits.
    return (byte) (0b10000000 | (~Checksum.sumChecksum(bytes, offset, length) + 1));
  }

}
