package nl.gallafen.swing.window;

import java.awt.Window;

/**
 * Owns the fields of a form: the window over which their messages and dialogs open.
 */
public interface Owner {

  /**
   * The window of the form, or null while it is not shown.
   */
  Window getWindow();
}
