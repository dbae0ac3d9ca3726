package nl.gallafen.train.b.manager;

import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.CodeLookup;

/**
 * Known commands of the device protocol.
 *
 */
public enum Command implements CodedEnum {

  /* System commands */
  LISTEN(0x00),
  CLOSE(0x0C),
  /** Request for version info. */
  INFO(0x0F),
  /** Acknowledge reply. */
  ACK(0x21),
  /** Reject reply. */
  NACK(0x3F),

  /* S88 commands */
  GET_FEEDBACKS(0x30),
  EVENT_FEEDBACKS(0x31),
  GET_CONFIG_MASTER(0x32),
  SET_CONFIG_MASTER(0x34),

  /* Generator / booster / railspeed commands */
  SET_CONFIG_GENERATOR(0x80),
  GET_CONFIG_GENERATOR(0x81),
  GENERATE_TRACK_PACKET(0x82),
  SET_ACTIVE_GENERATOR(0x83),
  /**
   * The alternative code is equal to LISTEN's code; only BOOSTER_ON has a code and an alternative
   * that differ.
   */
  BOOSTER_ON(0x90, 0x00/*alternative*/),
  BOOSTER_STATUS(0x91),
  BOOSTER_DIAGNOSTICS(0x92),
  GET_CONFIG_BOOSTER(0x93),
  SET_CONFIG_BOOSTER(0x94),
  SET_ADDRESS(0x95),
  SET_REVERSE(0x96),
  SET_SERIAL(0x97),
  GET_SERIAL(0x98),
  CONFIG_MANAGER(0x99),
  SET_WATCHDOG(0x9A),
  SET_CONFIG_RAILSPEED(0x9B),
  SET_ACTIVE_RAILSPEED(0x9C),
  EVENT_RAILSPEED(0x9D),
  GET_CONFIG_RAILSPEED(0x9E),
  SET_TEXT_RAILSPEED(0x9F),

  /* Accesory / Vehicle */
  RELEASE_VEHICLE(0xC0),
  SPEED_VEHICLE(0xC1),
  FUNCTION_VEHICLE(0xC2),
  BINARY_VEHICLE(0xC3),
  STATE_ACCESSORY(0xC4),
  CV_VEHICLE(0xC5),
  CV_ACCESSORY(0xC6),
  SET_ID(0xCC),
  SET_DIRECT(0xCD),
  SET_PROTOCOLS(0xCE),
  REMOVE_PROTOCOLS(0xCF),
  DIAGNOSE(0xD1),

  /* Settings */
  SET_IP_MAC(0xF4),
  GET_IP_MAC(0xF5),

  /* Unknown */
  UNKNOWN(-1);

  /**
   * Built once from values(), so every constant, UNKNOWN included, is in the table.
   */
  private static final CodeLookup LOOKUP = CodeLookup.of(values());

  public static Command fromCode(int code) {
    return (Command) LOOKUP.get(code, UNKNOWN);
  }

  private final int code;
  private final int altCode;

  Command(int code) {
    this(code, code);
  }

  Command(int code, int altCode) {
    this.code = code;
    this.altCode = altCode;
  }

  @Override
  public final int getCode() {
    return code;
  }

  public final int getAltCode() {
    return altCode;
  }

  /** Is this the {@link #INFO} command? */
  public final boolean isInfo() {
    return this == INFO;
  }

  /** Is this a reply? */
  public final boolean isReply() {
    return this == ACK || this == NACK;
  }

  /** Is this an {@link #ACK ACK reply}? */
  public final boolean isAck() {
    return this == ACK;
  }
  
  /** Is this a n {@link #NACK NACK reply}? */
  public final boolean isNack() {
    return this == NACK;
  }

  @Override
  public final CodedEnum byCode(int code) {
    return resolveFrom(code);
  }

  /**
   * Unlike fromCode, an unknown code falls back to this constant instead of UNKNOWN.
   */
  public final Command resolveFrom(int code) {
    return (Command) LOOKUP.get(code, this);
  }

}
