package nl.gallafen.train.motorola;

import nl.gallafen.train.accessory.ModeInfo;

/**
 * MotorolaType indicate the high-level supported types for the Motorola-protocol. Besides the accessories, it supports
 * speed steps and the first 4 functions of a loc (F1..F4).
 *
 */
public enum MotorolaType implements ModeInfo {

  UNKNOWN(0),

  IDLE(1),

  /**
   * Command for an accessory.
   */
  ACCESSORY(2),

  /**
   * Send command to set locomotive at speed step.
   */
  SPEED(3),

  /**
   * Command with state of F1.
   */
  F1(4),

  /**
   * Command with state of F2.
   */
  F2(5),

  /**
   * Command with state of F3.
   */
  F3(6),

  /**
   * Command with state of F4.
   */
  F4(7),

  /**
   * Command with state of F1 .. F4 (sent in 1 message).
   */
  F1234(8);

  private static final MotorolaType[] VALUES = values();

  public static MotorolaType fromCode(int i) {
    // Index is offset from SPEED: 0 gives SPEED, 1..4 give F1..F4; anything else gives UNKNOWN.
    return i >= 0 && i <= 4 ? VALUES[SPEED.code + i] : UNKNOWN;
  }

  /**
   * Numeric representation of the element.
   */
  private final int code;

  private MotorolaType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }

  @Override
  public boolean isSpeed() {
    return (this == SPEED);
  }

  @Override
  public boolean isFunction() {
    // Depends on F1..F4 having consecutive codes 4..7.
    return (code >= F1.code && code <= F4.code);
  }

  @Override
  public int getFunctionIndex() {
    // 0-based: F1 gives 0, F4 gives 3, others -1.
    return (code >= F1.code && code <= F4.code) ? code - F1.code : -1;
  }

  @Override
  public boolean isAccessory() {
    return (this == ACCESSORY);
  }

  @Override
  public boolean isValid() {
    return (this != UNKNOWN);
  }

}
