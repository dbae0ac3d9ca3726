package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.train.model.Option;
import nl.gallafen.util.FlagSet;

/**
 * Checkbox input for a single code of an input group.
 */
public  final class InputEntry implements ValueListener {

  //--- instance data -----------------------------------------------------------------
  /**
   * The checkbox for selecting the input.
   */
  private final BooleanField checkbox;

  /**
   * The code this entry is for.
   */
  private final Option code;

  /**
   * The gate, if any.
   */
  private InputGate gate;

  /**
   * Owner.
   */
  final InputGroup group;

  //--- initialization ----------------------------------------------------------------
  /**
   * Creates an instance.
   */
  public InputEntry(InputGroup group, Option code) {

    this.group = group;
    this.code = code;
    // Each checkbox starts unselected and is labelled with the code's label.
    checkbox = BooleanField.create(false, code.getLabel());
    checkbox.addListener(this);
  }

  //--- API methods -------------------------------------------------------------------
  public Option getCode() {
    return code;
  }

  /**
   * Returns the token bits for the input code.
   */
  public int getBits() {
    // Bits come from the code itself, so entries with the same code contribute the same bits.
    return FlagSet.bitOf(code);
  }

  public BooleanField getCheckbox() {
    return checkbox;
  }

  public boolean isSelected() {
    return checkbox.getValue();
  }

  public void setSelected(boolean s) {
    checkbox.setValue(s);
  }

  public boolean isEditable() {
    return checkbox.isEnabled();
  }

  public void setEditable(boolean b) {
    // A closed gate keeps the checkbox disabled even when editing is asked for.
    checkbox.setEnabled(b && isGateOpen());
  }

  public boolean isVisible() {
    return checkbox.isVisible();
  }

  public void setVisible(boolean visible) {
    checkbox.setVisible(visible);
  }

  //--- implementation ----------------------------------------------------------------
  /**
   * Gets the gate, if any.
   */
  InputGate getGate() {
    return gate;
  }

  /**
   * Whether the gate, if any, is open for the option.
   */
  boolean isGateOpen() {
    // Without a gate, the entry is always available.
    return gate == null || gate.isAvailable();
  }

  /**
   * Sets the gate.
   */
  public void setGate(InputGate gate) {
    this.gate = gate;
  }

  @Override
  public String toString() {
    return "ValueInput for " + code;
  }

  //--- ValueListener methods ---------------------------------------------------------
  /**
   * Implements the value change listener.
   */
  @Override
  public void valueChanged(ComponentFactory field, Object value, Object previous) {
    // Every checkbox change, including programmatic ones, reaches the group and sets its changed
    // flag.
    group.onEntryChanged(this); // pass along
  }
}
