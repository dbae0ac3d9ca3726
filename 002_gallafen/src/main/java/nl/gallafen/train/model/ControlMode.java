package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * The mode a locomotive/wagon is controlled by.
 */
public enum ControlMode implements NamedElement {
  DETECTED  (0, "vehicle.detected"),
  CONTROL   (1, "wagon.control"),
  /** Set by the program, as the signals and routes ask. */
  AUTO      (2, "control.mode.auto"),
  /** Set by hand only. */
  MANUAL    (3, "control.mode.manual"),
  /** Held in its place; neither the program nor the user changes it. */
  BLOCKED   (4, "control.mode.blocked"),
  ;

  /**
   * Built once from all constants; codes must stay unique for lookups to be unambiguous.
   */
  private static final EnumLookup<ControlMode> lookup = EnumLookup.of(values());

  /** Reads all control modes from resources to list for display in GUI */
  public static final ImmutableSet getOptionList() {
    return lookup.all();
  }

  private final int code;
  private final String label;

  /**
   * Creates a new type.
   * @param code the coded value
   * @param label label in application
   */
  private ControlMode(int code, String label) {
    this.code = code;
    // The label is resolved from message resources once, when the enum class loads, so later
    // locale changes are not picked up.
    this.label = Messages.get(label);
  }

  /**
   * @return the coded value of this enum
   */
  @Override
  public int getCode() {
    return code;
  }

  /**
   * @return the label to display in gui
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * @return the label as description of this enum
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * The text to show, as {@link #getLabel()}.
   */
  public String getText() {
    return label;
  }

  /**
   * Converts a coded value to control mode.
   * @param value the code
   * @return the control mode, if code is valid, else {@link #DETECTED}
   */
  @Override
  public ControlMode byCode(int value) {
    // Unknown codes fall back to DETECTED instead of failing, so stored data with a bad code still
    // loads.
    return lookup.get(value, DETECTED);
  }
}
