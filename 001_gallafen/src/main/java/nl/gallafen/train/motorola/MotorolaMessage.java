package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.MessageType;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ByteCodecs;

/**
 * MotorolaMessage represents the Motorola command messages.
 *
 */
public final class MotorolaMessage implements Message {

  private static final int VALUE_16 = 0x10;
  private static final int VALUE_24 = 0x18;
  private static final int VALUE_32768 = 0x8000;
  private static final int VALUE_256 = 0x100;
  private static final int VALUE_768 = 0x300;
  private static final int VALUE_5242880 = 0x500000;
  private static final int VALUE_262144 = 0x40000;
  private static final int VALUE_1310720 = 0x140000;
  private static final int VALUE_5505024 = 0x540000;
  private static final int VALUE_5308416 = 0x510000;
  private static final int VALUE_327680 = 0x50000;
  private static final int VALUE_1376256 = 0x150000;
  private static final int VALUE_5570560 = 0x550000;
  private static final int VALUE_4456448 = 0x440000;
  private static final int VALUE_1114112 = 0x110000;
  private static final int VALUE_65536 = 0x10000;
  private static final int VALUE_1114112_ALT = 0x110000;
  private static final int VALUE_1048576 = 0x100000;
  private static final int VALUE_4521984 = 0x450000;
  private static final int VALUE_4456448_ALT = 0x440000;
  private static final int VALUE_11142143 = 0xAA03FF;
  private static final int VALUE_NEG_5570561 = 0xFFAAFFFF;
  private static final int VALUE_0 = 0x00;
  private static final int VALUE_32 = 0x20;
  private static final int VALUE_160 = 0xA0;
  private static final int VALUE_8 = 0x08;
  private static final int VALUE_136 = 0x88;
  private static final int VALUE_40 = 0x28;
  private static final int VALUE_168 = 0xA8;
  private static final int VALUE_2 = 0x02;
  private static final int VALUE_130 = 0x82;
  private static final int VALUE_34 = 0x22;
  private static final int VALUE_162 = 0xA2;
  private static final int VALUE_10 = 0x0A;
  private static final int VALUE_138 = 0x8A;
  private static final int VALUE_42 = 0x2A;
  private static final int VALUE_170 = 0xAA;

  /**
   * Data byte codes for the speed steps 0..15.
   */
  private static final int[] SPEED_STEP_CODES = {
    VALUE_0,
    VALUE_32,
    VALUE_160,
    VALUE_8,
    VALUE_136,
    VALUE_40,
    VALUE_168,
    VALUE_2,
    VALUE_130,
    VALUE_34,
    VALUE_162,
    VALUE_10,
    VALUE_138,
    VALUE_42,
    VALUE_170,
    VALUE_0
  };

  /**
   * Public and not final, so it can be reassigned from outside.
   */
  public static MotorolaMessage STOP_MESSAGE = new MotorolaMessage(MotorolaType.SPEED, VALUE_170);

  private static int encodeFlags(int addr, int speedStep, boolean forward) {
    // Address in the low bits, step code from the table in bits 16..23.
    int code = AddressCodec.encode(addr) | (SPEED_STEP_CODES[speedStep & 15] << 16);
    if (forward) {
      code |= VALUE_768;
    }
    if ((speedStep & 16) != 0) {
      // Bit 16 of the step (the even 27/28-step marker) toggles the bit at 0x100.
      code ^= VALUE_256;
    }
    return code;
  }

  /**
   * Creates a command to set the indicated locoAddress to the specified speedStep and direction.
   *
   * @param locoAddress locoAddress to apply to
   * @param forward true if direction forward, false if reverse
   * @param speedStep speed step code
   * @param direction direction in which locomotive travels
   * @return command
   */
  public static MotorolaMessage forSpeed(int locoAddress, boolean forward, int speedStep, Direction direction) {
    int code = encodeFlags(locoAddress, speedStep, forward);
    if (direction.isDeferred()) {
      // The OR value depends on whether the step (low 4 bits) is below 7 and on whether the
      // direction is deferred.
      code |= (speedStep & 0xF) < 7 ? VALUE_4521984 : VALUE_4456448;
    } else {
      code |= (speedStep & 0xF) < 7 ? VALUE_1114112 : VALUE_1048576;
    }
    // Sets the top-byte bit 0x08, which becomes the command byte; getDuration multiplies by it.
    return new MotorolaMessage(MotorolaType.SPEED, code | 0x8000000);
  }

  private static MotorolaMessage withFunctionFlags(MotorolaType type, int code, boolean forward) {
    // The speed data byte decides whether the alternative flag is used for the given function and
    // direction.
    int fb = (code >>> 16) & 0xFF;
    switch (type) {
      case F1:
        if (forward) {
          if (fb == VALUE_162) {
            code |= VALUE_1114112_ALT;
          } else {
            code |= VALUE_5308416;
          }
        } else {
          if (fb == VALUE_160) {
            code |= VALUE_4456448_ALT;
          } else {
            code |= VALUE_5242880;
          }
        }
        break;
      case F2:
        if (forward) {
          if (fb == VALUE_10) {
            code |= VALUE_1114112_ALT;
          } else {
            code |= VALUE_327680;
          }
        } else {
          if (fb == VALUE_8) {
            code |= VALUE_4456448_ALT;
          } else {
            code |= VALUE_262144;
          }
        }
        break;
      case F3:
        if (forward) {
          if (fb == VALUE_42) {
            code |= VALUE_1114112_ALT;
          } else {
            code |= VALUE_1376256;
          }
        } else {
          if (fb == VALUE_40) {
            code |= VALUE_4456448_ALT;
          } else {
            code |= VALUE_1310720;
          }
        }
        break;
      case F4:
        if (forward) {
          if (fb == VALUE_170) {
            code |= VALUE_1114112_ALT;
          } else {
            code |= VALUE_5570560;
          }
        } else {
          if (fb == VALUE_168) {
            code |= VALUE_4456448_ALT;
          } else {
            code |= VALUE_5505024;
          }
        }
        break;
    }
    return new MotorolaMessage(type, code);
  }

  /**
   * Creates a command to set the indicated function fun to the specified state.
   *
   * @param addr address to apply to
   * @param forward true if direction forward, false if backward
   * @param speedStep speed step code
   * @param fun function index (1..4)
   * @param on `true` to switch on, `false` to switch off
   * @return command
   */
  public static MotorolaMessage forFunction(int addr, boolean forward, int speedStep, int fun, boolean on) {
    // Command byte 6 in the top bits.
    int code = encodeFlags(addr, speedStep, forward) | 0x6000000;
    // fun 1..4 maps to F1..F4; other values give UNKNOWN and no function flags are added.
    return withFunctionFlags(MotorolaType.fromCode(fun), code, on);
  }

  /**
   * Creates a command to set the indicated 4 function fields (F1, F2, F3, F4) to the indicated on/off value.
   *
   * @param locoAddress locoAddress to apply to
   * @param states bitmask with the on/off values, bit 0=F1, 1=F2, 2=F3, and 3=F4
   * @return command
   */
  public static MotorolaMessage forFunctionGroup(int locoAddress, int states) {

    // 0x8300 sets the long-address bit 0x8000 as well as the 0x300 bits.
    int code = AddressCodec.encode(locoAddress) | 0x8300;
    if ((states & 1) != 0) // F1 on
    {
      code |= 0xC00000;
    }
    if ((states & 2) != 0) // F2 on
    {
      code |= 0x300000;
    }
    if ((states & 4) != 0) // F3 on
    {
      code |= 0xC0000;
    }
    if ((states & 8) != 0) // F4 on
    {
      code |= 0x30000;
    }
    // Command byte 4.
    return new MotorolaMessage(MotorolaType.F1234, code | 0x4000000);
  }

  /**
   * Creates a Motorola command for the indicated address and state.
   *
   * @param acc accessory number
   * @param on accessory state, `true` = on, `false` = off
   * @param color kind of accessory
   * @return accessory command
   */
  public static MotorolaMessage forAccessory(int acc, boolean on, AccessoryColor color) {
    // Accessory numbers count from 1; four accessories share one encoded address, e.g. acc 6 gives
    // index 5, address 2, low bits 01.
    acc--;
    // The 0x8000 bit marks this as a long address, so getAddress decodes the sub-index back.
    int code = AddressCodec.encode((acc >> 2) + 1) | 0b1000000000000000;
    if (color.isActive()) {
      code |= 0xC00000;
    }
    if ((acc & 1) != 0) {
      code |= 0x300000;
    }
    if ((acc & 2) != 0) {
      code |= 0xC0000;
    }
    if (on) {
      code |= 0x30000;
    }
    return new MotorolaMessage(MotorolaType.ACCESSORY, code | 0x4000000);
  }

  private final MotorolaType type;
  private final int bits;

  private MotorolaMessage(MotorolaType type, int bits) {
    this.type = type;
    this.bits = bits;
  }

  @Override
  public Protocol getProtocol() {
    return Protocol.MOTOROLA;
  }

  public MotorolaType getType() {
    return type;
  }

  public boolean isLongAddress() {
    return (bits & VALUE_32768) != 0;
  }

  @Override
  public int getAddress() {
    int addr = AddressCodec.decode(bits & 0xFF);
    if (isLongAddress() && type.isAccessory()) {
      // Reverses forAccessory's grouping: (addr-1)*4+1 plus the sub-index from bits 20 and 18.
      addr = ((addr - 1) << 2) + ((bits >> 20 & 1) | (bits >> 17 & 2)) + 1;
    }
    return addr;
  }

  @Override
  public int getByteCount() {
    return 4;
  }

  /**
   * Same bit test as isLongAddress.
   */
  public boolean isExtended() {
    return (bits & VALUE_32768) != 0;
  }

  @Override
  public int getByte(int pos) {
    // Little-endian byte order: position 0 is the low byte, 3 the command byte.
    return (bits >> (pos << 3)) & 255;
  }

  @Override
  public int getCommandByte() {
    // Signed shift; for a set top bit this value is negative.
    return bits >> 24;
  }

  @Override
  public int getDuration() {
    boolean longAddress = isLongAddress();
    // Duration in microseconds scales with the command byte; a command byte of 0 gives 0 and a
    // negative one gives a negative duration.
    return getCommandByte() * ((longAddress ? 208 : 416) * 18 + (longAddress ? 713 : 1525) + 1025); // in
    // micro-seconds
  }

  @Override
  public final void writeTo(byte[] buffer, int ix, int length) {
    for (int i = 0; i < length; i++) {
      buffer[ix + i] = (byte) getByte(i);
    }
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since equal messages have equal bits.
    return bits;
  }

  @Override
  public boolean equals(Object other) {
    boolean b;
    if (this == other) {
      b = true;
    } else if ((other == null) || (getClass() != other.getClass())) {
      b = false;
    } else {
      MotorolaMessage p = (MotorolaMessage) other;
      b = type == p.type && bits == p.bits;
    }
    return b;
  }

  @Override
  public String toString() {
    return ByteCodecs.toPrefixedBinary(bits, 10, ByteCodecs.toPrefixedBinary((bits >> 16), 8, "Motorola: "));
  }

  public MotorolaMessage mergeWith(MotorolaMessage msgn) {
    // When the masked bits match, the existing message is kept unchanged, so callers can compare
    // by identity.
    if ((bits & VALUE_11142143) == (msgn.bits & VALUE_11142143)) {
      return this;
    }
    boolean on = (bits & VALUE_65536) != 0;
    // Keeps the new message's bits outside the mask and rebuilds the function flags with this
    // message's on state.
    int fb = msgn.bits & VALUE_NEG_5570561;
    return withFunctionFlags(type, fb, on);
  }

  public MotorolaMessage withAddress(int address) {
    // Returns the same instance when the command byte already matches.
    if (getCommandByte() == address) {
      return this;
    }
    // Keeps the low 24 bits and replaces the command byte.
    return new MotorolaMessage(type, (bits & 16777215) | (address << 24));
  }

  @Override
  public MessageType getFamily() {
    return getType();
  }

}
