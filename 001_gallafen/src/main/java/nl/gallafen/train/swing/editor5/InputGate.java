package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.BooleanField;

/**
 * A gate controlling whether input fields can be enabled.
 */
public interface InputGate {

  /**
   * Whether the input is available.
   */
  boolean isAvailable();

  /**
   * Applies this gate to the given checkbox.
   */
  void applyTo(BooleanField checkbox);
}
