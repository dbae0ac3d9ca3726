/*
 * Wraps a device, address, LAN command and code around a byte payload held by the base packet
 * class. The two factories encode int arguments into that payload: the first value as a 16-bit
 * low/high byte pair, and each later value as one byte. createWithText also appends text in code
 * page 850 and a zero terminator. Reads go through byteAt and wordAt, and toString renders every
 * field with the payload for logging.
 */
package nl.gallafen.train.protocol;

import java.nio.charset.Charset;

import nl.gallafen.util.Codec;

public final class Packet extends nl.gallafen.train.export.BasePacket {
  /**
   * Shared zero-length payload used when no data is given, so empty packets allocate no array.
   */
  private static final byte[] EMPTY = new byte[0];
  private final Device device;
  private final int address;
  private final LanCommand command;
  private final int code;

  public static Packet create(
      Device device, int bits, LanCommand command, int type, int... data) {
    byte[] emptyPayload = EMPTY;
    byte[] payload = emptyPayload;
    int offs = 0;
    int length = data.length;
    // The payload is one byte longer than data because data[0] takes two bytes; e.g. data {0x1234,
    // 5} gives {0x34, 0x12, 0x05}.
    if (length > 0) {
      payload = new byte[length + 1];
      payload[offs++] = (byte) (data[0] & 0xFF);
      // The shift keeps bits 8-15 after the byte cast, so bits above 0xFFFF are lost.
      payload[offs++] = (byte) (data[0] >> 8);

      for (int i = 1; i < length; ++i) {
        payload[offs++] = (byte) data[i];
      }
    }
    return new Packet(device, bits, command, type, payload);
  }

  public static Packet createWithText(Device device,
      int address, LanCommand command, int code, String text, int... values) {
    byte[] emptyPayload = EMPTY;
    byte[] payload = emptyPayload;
    int textLength = text.length();
    int bitLength = values.length + textLength;
    if (bitLength == 0) {
      payload = emptyPayload;
    } else {
      // Text starts after the two bytes of values[0] and one byte per later value; e.g. values
      // {0x0102} with text "AB" gives offset 2 and payload {0x02, 0x01, 'A', 'B', 0}.
      int offset = values.length + 1;
      payload = new byte[bitLength + 2];
      payload[0] = (byte) (values[0] & 0xFF);
      payload[1] = (byte) (values[0] >> 8);

      for (int i = 2; i < offset; ++i) {
        payload[i] = (byte) values[i - 1];
      }

      if (textLength > 0) {
        // Copies textLength bytes, which matches the encoded length because code page 850 maps
        // each character to one byte.
        System.arraycopy(text.getBytes(CHARSET), 0, payload, offset, textLength);
      }
      // Zero terminator after the text, written even when the text is empty.
      payload[offset + textLength] = 0;
    }

    return new Packet(device, address, command, code, payload);
  }

  Packet(Device device, int address, LanCommand command, int code, byte[] bytes) {
    super(bytes);
    this.device = device;
    this.address = address;
    this.command = command;
    this.code = code;
  }

  public Device getDevice() {
    return this.device;
  }

  public int getAddress() {
    return this.address;
  }

  public LanCommand getCommand() {
    return this.command;
  }

  public int getCode() {
    return this.code;
  }

  public boolean matches(Packet other) {
    // Device is compared by reference, and the reply check uses this packet's command, not the
    // other packet's.
    return device == other.device && address == other.address
        && command.isReply();
  }

  public int byteAt(int offset) {
    return readByte(offset);
  }

  public int wordAt(int offset) {
    return readWord(offset);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.device.name()).append("|0x");
    Codec.appendHexBigEndian(sb, this.address, 1);
    sb.append('|').append(this.command.name())
        .append("|0x");
    Codec.appendHexBigEndian(sb, this.code, 2);
    sb.append("|#").append(size()).append('|');
    appendData(sb, 0);
    return sb.toString();
  }

  private static final Charset CHARSET = Charset.forName("cp850");
}
