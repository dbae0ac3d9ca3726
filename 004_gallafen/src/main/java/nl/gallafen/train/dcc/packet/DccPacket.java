/*
 * Builds DCC packets as byte messages: a loco address header of one byte for addresses below 128,
 * or two bytes with a 0xc0 prefix otherwise, followed by command bytes for function groups and
 * speed. All static factories go through create, and the instance methods read the header back to
 * classify and decode the address. The int passed with each packet is stored apart from the
 * encoded bytes and is shown by toString.
 */
package nl.gallafen.train.dcc.packet;

import nl.gallafen.io.ByteMessage;

/**
 * Kapselt ein DCC-Paket aus Lokadresse und Befehlsbytes.
 */
public final class DccPacket extends ByteMessage {

  private static final int HEADER_LENGTH = 4;

  public static final int EMPTY = 0;
  public static final int TERMINATOR = -1;
  public static final int RESERVED = -2;

  /**
   * Keeps only the low four function bits, for example functions 0x13 gives byte 0xa3.
   */
  public static DccPacket functionsF9F12(final int locoAddress, final int functions) {

    return create(locoAddress, 4, 0xa0 | (functions & 0x0f));
  }

  public static DccPacket functionsF5F8(final int locoAddress, final int functions) {

    // Same layout as F9 to F12 but with prefix 0xb0, for example functions 0x05 gives byte 0xb5.
    return create(locoAddress, 4, 0xb0 | (functions & 0x0f));
  }

  /**
   * Sends 0xde followed by the function byte, of which create keeps only the low eight bits.
   */
  public static DccPacket functionsF13F20(final int locoAddress, final int functions) {

    return create(locoAddress, 4, 0xde, functions);
  }

  public static DccPacket functionsF21F28(final int locoAddress, final int functions) {

    return create(locoAddress, 4, 0xdf, functions);
  }

  /**
   * Below 128 one data byte holds the speed plus direction bit 128, for example 50 forward gives
   * 0xdd 0xb2; otherwise the low seven bits plus direction come first and the remaining bits
   * follow, for example 200 backward gives 0xde 0x48 0x01.
   */
  public static DccPacket speed(final int locoAddress, final int speed, boolean forward) {

    final int direction = forward ? 128 : 0;

    if (speed < 128) {
      return create(locoAddress, 2, 0xdd, speed | direction);
    }

    return create(locoAddress, 2, 0xde, (speed & 0x7f) | direction, speed >>> 7);
  }

  private static DccPacket create(final int locoAddress, final int address, final int... data) {

    final int m = data.length;

    int headerSize;
    byte[] bytes;

    // Example: address 5 gives the single byte 0x05, while address 300 gives 0xc1 then 0x2c.
    if (locoAddress < 128) {
      headerSize = 1;
      bytes = new byte[headerSize + m];
      bytes[0] = (byte) (locoAddress & 0x7f);
    } else {
      headerSize = 2;
      bytes = new byte[headerSize + m];
      bytes[0] = (byte) (0xc0 | (locoAddress >> 8));
      bytes[1] = (byte) (locoAddress & 0xff);
    }
    for (int i = 0; i < m; i++) {
      bytes[headerSize + i] = (byte) data[i];
    }
    return new DccPacket(bytes, address);
  }

  private final int address;

  public DccPacket(byte[] data, int address) {

    super(data);
    this.address = address;
  }

  public int getAddress() {

    return address;
  }

  public boolean isShortAddress() {

    final int address = getUnsignedByte(0);

    return address < 128 || address == 255;
  }

  public boolean isLongAddress() {

    final int address = getUnsignedByte(0);

    return address >= 128 && address < 192;
  }

  public int decodeAddress() {

    final int firstByte = getUnsignedByte(0);

    if (firstByte < 128) {
      // Short address
      return firstByte;
    }
    // Broadcast
    if (firstByte == 255) {
      // Broadcast yields -1, the same value as TERMINATOR.
      return -1;
    }

    // Long address
    if (firstByte < 192) {
      final int secondByte = getUnsignedByte(2);

      return ((firstByte & 0x3f) << 5) | ((secondByte & 0x70) >> 2)
          | ((secondByte & 0x06) >> 1);
    }

    // Two-byte address: strip the 0xc0 prefix bits
    if (firstByte < 232) {
      // Example: bytes 0xc1 0x2c give 0xc12c & 0x3fff = 300, undoing the header written by create.
      return ((firstByte << 8) | getUnsignedByte(1)) & 0x3fff;
    }

    // First bytes of 232 and above are not decoded and yield RESERVED.
    return RESERVED;
  }

  public int getAddressLength() {

    // Any first byte that is not short, including the 0xc0 two-byte form from create, counts as
    // two header bytes.
    return isShortAddress() ? 1 : 2;
  }

  @Override
  public String toString() {

    return describe("DCC (" + address + ")", getAddressLength());
  }
}
