package nl.gallafen.train.massoth;

/**
 * MassothCommand is an enumeration of message types used by the Massoth interface. The group of a message type is
 * given by the upper 3 bits of its code.
 *
 */
public enum MassothCommand {

  /**
   * Unknown command (no known type for the code)
   */
  UNKNOWN(-1),

  SYSTEM(0x0),

  DRIVE(0x01),

  FUNCTION(0x02),
  VEHICLE_ANNOUNCE(0x04),

  VEHICLE_CONFIG(0x05),

  NMRA_COMMAND(0x08),

  ADDRESS_READ(0x09),

  TURNOUT_CONTROL(0x0A),

  FEEDBACK_DATA(0x0B),

  RESET_EMERGENCY_STOP(0x10),

  SET_EMERGENCY_STOP(0x11),

  NMRA_RESET(0x12),
  AUTOMATIC(0x13),
  PROG_REG(0x14),

  PROG_CV(0x15),

  READ_CV(0x16),

  INTERFACE_CONFIG(0x18),

  STORE_DATA(0x1D),
  XOR_ERROR(0x20),
  VEHICLE_RESPONSE(0x40),

  VEHICLE_LOGOUT(0x60),
  DECODER_RESPONSE(0x80);

  private static final MassothCommand[] BY_CODE;

  static {
    // The table has one entry per byte value, so every known code (0..0x80) indexes it directly.
    BY_CODE = new MassothCommand[256];
    for (MassothCommand c : values()) {
      if (c.isKnown()) {
        BY_CODE[c.code] = c;
      }
    }
  }

  public static MassothCommand fromCode(int code) {
    // A code whose low 5 bits are non-zero looks up by those bits alone, so group bits are
    // ignored; a code with zero low bits looks up whole, e.g. 0x40 gives VEHICLE_RESPONSE, 0x41
    // gives DRIVE.
    int ix = (code & 31) != 0 ? code & 31 : code;
    // Negative codes and codes of 256 or more fall through to UNKNOWN.
    if (ix >= 0 && ix < BY_CODE.length) {
      MassothCommand c = BY_CODE[ix];
      if (c != null) {
        return c;
      }
    }
    return UNKNOWN;
  }

  /**
   * Code of the message.
   */
  private final int code;

  private MassothCommand(int code) {
    this.code = code;
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }

  public int getCode() {
    return code;
  }

  /**
   * Returns the group number (0..7) in which the command is specified.
   *
   * @return group number
   */
  public int getGroup() {
    // Example: 0x60 gives group 3, 0x80 gives group 4; UNKNOWN (-1) gives 7.
    return (code >>> 5) & 0x7;
  }

  /**
   * Returns if the address bits are zero.
   *
   * @return true if address is 0, otherwise false
   */
  public boolean isZeroAddress() {
    return (code & 0x1F) == 0;
  }

  public boolean isSystem() {
    return this == SYSTEM;
  }

}
