package nl.gallafen.swing.keys;

import java.awt.event.InputEvent;

/**
 * Checks on the keys held during an input event.
 */
public final class KeyUtil {

  private static final int MODIFIERS = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
      | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;

  private KeyUtil() {
  }

  /**
   * True when shift, control, alt or meta is held.
   */
  public static boolean hasModifier(InputEvent event) {
    return (event.getModifiersEx() & MODIFIERS) != 0;
  }
}
