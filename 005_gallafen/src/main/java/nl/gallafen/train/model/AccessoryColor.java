package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/** Accessory state. */
public enum AccessoryColor implements CodedValue, StateValue, State, Value {

  NONE(0, Messages.get("accessory.state.none")),

  GREEN(1, Messages.get("accessory.state.green")),

  RED(2, Messages.get("accessory.state.red")),

  BOTH(3, Messages.get("accessory.state.both"));

  public static final AccessoryColor ofRedFlag(final boolean isRed) {
    return isRed ? RED : GREEN;
  }

  public static final AccessoryColor ofGreenFlag(final boolean isGreen) {
    // Mirror of ofRedFlag: false gives RED, never NONE.
    return isGreen ? GREEN : RED;
  }

  /** The state that switches a light: green for on, red for off. */
  public static final AccessoryColor fromLight(final boolean on) {
    return ofGreenFlag(on);
  }

  /** The state the first output of a decoder reports: red, or green where long addresses swap the outputs. */
  public static final AccessoryColor forFirstOutput(final boolean swapped) {
    return swapped ? GREEN : RED;
  }

  /** The state the second output of a decoder reports: green, or red where long addresses swap the outputs. */
  public static final AccessoryColor forSecondOutput(final boolean swapped) {
    return swapped ? RED : GREEN;
  }

  /** The state that picks an output by the parity of a position: red for even, green for odd. */
  public static final AccessoryColor fromParity(final boolean even) {
    return ofRedFlag(even);
  }

  /** The state of a switch direction bit: green when the bit is set, red when it is clear. */
  public static final AccessoryColor fromDirection(final boolean set) {
    return ofGreenFlag(set);
  }

  /**
   * Any code other than 1 to 3, including negative ones, maps to NONE instead of throwing.
   */
  public static AccessoryColor fromCode(final int code) {
    AccessoryColor state;
    switch (code) {
    case 1:
      state = GREEN;
      break;

    case 2:
      state = RED;
      break;

    case 3:
      state = BOTH;
      break;

    default:
      state = NONE;
    }
    return state;
  }

  private final int code;

  /** State name. */
  private final String label;

  AccessoryColor(final int code, final String label) {
    this.code = code;
    this.label = label;
  }

  /** Accessory type. */
  @Override
  public ElementType getType() {
    return ElementType.UNKNOWN;
  }

  /** Element type, as a state: the same as getType. */
  @Override
  public ElementType getElementType() {
    return getType();
  }

  /** True if not none. */
  @Override
  public boolean isActive() {
    return this != NONE;
  }

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Whether the state is one output that is switched on and off again: red or green.
   */
  public boolean isToggleable() {
    return this == GREEN || this == RED;
  }

  @Override
  public boolean isNone() {
    return this == NONE;
  }

  public boolean isBoth() {
    return this == BOTH;
  }

  public boolean isRed() {
    return this == RED;
  } 

  public boolean isGreen() {
    return this == GREEN;
  }

  /** True if either red or green. */
  public boolean isLit() {
    return this == RED || this == GREEN;
  }

  /** True if a state that can be reported for an address: red or green. */
  public boolean isValid() {
    return isLit();
  }

  /** True if the output is driven: red or green. */
  public boolean isOn() {
    return isLit();
  }

  /** True if red, the state of the even output, as {@link #fromParity(boolean)} gives it. */
  public boolean isPositive() {
    return isRed();
  }

  /**
   * True if red: a turnout thrown, the state of a cleared direction bit, as
   * {@link #fromDirection(boolean)} gives it.
   */
  public boolean isThrown() {
    return isRed();
  }

  /**
   * True if the output is driven low: red, the state of a light switched off as
   * {@link #fromLight(boolean)} gives it, or none.
   */
  public boolean isLow() {
    return this == RED || this == NONE;
  }

  /** True if an address carries a state: not none. */
  public boolean isAssigned() {
    return isActive();
  }

  /** Returns the opposite state. */
  public AccessoryColor opposite() {
    // NONE and BOTH have no opposite and are returned unchanged.
    return (this == RED) ? GREEN : (this == GREEN) ? RED : this;
  }

  /** A turntable turns clockwise on green, as the commands sent to it give the direction. */
  public boolean isClockwise() {
    return isGreen();
  }

  /** Green picks the second (odd) step of an address pair, red the first. */
  public boolean isSecondStep() {
    return isGreen();
  }

  /** Green is the output of an odd position, red that of an even one, as {@link #fromParity(boolean)} gives them. */
  public boolean isOdd() {
    return isGreen();
  }

  /**
   * Ignores this constant; it only delegates to the static fromCode for the instance-based parse.
   */
  public AccessoryColor byCode(final int code) {
    return fromCode(code);
  }

  @Override
  public CodedValue parse(final int code) {
    return byCode(code);
  }

}
