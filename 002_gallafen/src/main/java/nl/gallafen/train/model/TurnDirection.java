package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Coded;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * The direction a train turns.
 */
public enum TurnDirection implements Coded {
  NONE      (0),
  LEFT      (1),
  RIGHT     (2),
  DEPENDENT (3),
  ;

  private static final EnumLookup<TurnDirection> lookup = EnumLookup.of(values());

  /**
   * Returns the turn direction to use, defaults to {@link #DEPENDENT}.
   * @param direction the coded value
   * @return the turn direction of the code
   */
  public static final TurnDirection forCode(int direction) {
    // Unknown codes map to DEPENDENT instead of NONE.
    return lookup.get(direction, DEPENDENT);
  }

  /**
   * Creates a new type.
   * @param code the coded value
   */
  private TurnDirection(int code) {
    this.code = code;
    // The message key comes from the constant name, e.g. "turn.direction.left".
    this.label = Messages.get("turn.direction." + name().toLowerCase(Locale.ROOT));
  }

  private final int code;
  private final String label;

  @Override
  public int getCode() {
    return code;
  }

  /**
   * @return the label to display in GUI
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return the label if this enum
   */
  @Override
  public String toString() {
    return (label);
  }

  @Override
  public TurnDirection byCode(int value) {
    // An unknown code returns the receiver, unlike forCode, which returns DEPENDENT.
    return lookup.get(value, this);
  }

  /**
   * @return {@code true}, if the train turns to left
   */
  public boolean isLeft() {
    return this == LEFT;
  }

  /**
   * @return {@code true}, if the train turns to right
   */
  public boolean isRight() {
    return this == RIGHT;
  }

  /**
   * @return {@code true}, if the train does not turn
   */
  public boolean isNone() {
    return this == NONE;
  }

  /**
   * @return {@code true}, if the turn is dependent
   */
  public boolean isDependent() {
    return this == DEPENDENT;
  }
}
