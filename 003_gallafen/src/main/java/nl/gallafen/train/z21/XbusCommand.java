package nl.gallafen.train.z21;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.decoder.XpressNetMessage;

/**
 * Commands keyed by a first byte and, for some, a second byte; codes repeat (0x40 twice), so the
 * second byte tells them apart.
 */
public enum XbusCommand {
  XBUS(0x0),
  ACK(0x10),
  FEEDBACK(0x20),
  SET_REPEAT(0x21, 0xf1),
  SET_MODULES(0x22, 0xf2),
  SET_INFO(0x23, 0xf2),
  PROG_TRACK_OFF(0x40, 0xf0),
  CV_WRITE_BYTE(0x40, 0xf4),
  CV_READ_BYTE(0x41, 0xf4),
  CV_WRITTEN(0x42, 0xf2),
  CV_READ(0x44, 0xf2),
  UNKNOWN(-1);

  private final int code;
  private final int parameter;

  private static final XbusCommand[] VALUES = values();

  /**
   * Scans in declaration order and returns the first match, so a one-byte entry listed before a
   * two-byte entry with the same code would shadow it; no match gives UNKNOWN.
   */
  public static XbusCommand fromMessage(final Message message) {
    final var command = message.byteAt(0);
    for (final var entry : VALUES) {
      if (entry.code == command) {
        // a negative parameter means the command has no second byte to match
        if (entry.parameter < 0 || entry.parameter == message.byteAt(1)) {
          return entry;
        }
      }
    }
    return UNKNOWN;
  }

  /**
   * As fromMessage, for an XpressNet message: the command is read from the first bytes of its
   * frame.
   */
  public static XbusCommand fromMessage(final XpressNetMessage message) {
    return fromCodes(message.getRaw(0), message.getRaw(1));
  }

  /**
   * As fromMessage, but reads the command from the first bytes of the whole frame, header
   * included: a frame whose one-byte prefix is the command.
   */
  public static XbusCommand fromBytes(final ByteData data) {
    final var command = data.byteAt(0);
    for (final var entry : VALUES) {
      if (entry.code == command) {
        if (entry.parameter < 0 || entry.parameter == data.byteAt(1)) {
          return entry;
        }
      }
    }
    return UNKNOWN;
  }

  /**
   * As fromMessage, for a command given as its first byte and the byte after it (negative when
   * there is none).
   */
  public static XbusCommand fromCodes(final int command, final int parameter) {
    for (final var entry : VALUES) {
      if (entry.code == command) {
        if (entry.parameter < 0 || entry.parameter == parameter) {
          return entry;
        }
      }
    }
    return UNKNOWN;
  }

  XbusCommand(final int code) {
    this(code, -1);
  }

  XbusCommand(final int code, final int parameter) {
    this.code = code;
    this.parameter = parameter;
  }

  public int getCode() {
    return code;
  }

  public int getParameter() {
    return parameter;
  }

  /**
   * One byte when no second byte is matched, otherwise two.
   */
  public int getParameterLength() {
    return parameter < 0 ? 1 : 2;
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }

  public boolean isXbus() {
    return this == XBUS;
  }

  public boolean isFeedback() {
    return this == FEEDBACK;
  }

  /**
   * True for a message that carries an XpressNet opcode, which is handled as the station's
   * messages are.
   */
  public boolean isDispatchable() {
    return this == XBUS;
  }

  /**
   * True for the results of programming a vehicle decoder: a CV read or written.
   */
  public boolean isVehicleCv() {
    return this == CV_READ || this == CV_WRITTEN;
  }

  /**
   * True for every code 0x40 to 0x4f, so CV_READ (0x44) counts along with PROG_TRACK_OFF.
   */
  public boolean isProgrammingCommand() {
    return (code & 0xf0) == 0x40;
  }
}
