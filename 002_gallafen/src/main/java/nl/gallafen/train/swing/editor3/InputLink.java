package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.BooleanField;

/**
 * Rule linking a {@link ValueInput} to the state of other inputs: while the link is not active the
 * input stays disabled and its check box is handed to the link.
 */
interface InputLink {

  /**
   * @return whether the linked input may follow the requested enabled state.
   */
  boolean isActive();

  /**
   * Takes over the check box of an input whose link is not active.
   * 
   * @param component the check box of the linked input.
   */
  void attach( BooleanField component);

}
