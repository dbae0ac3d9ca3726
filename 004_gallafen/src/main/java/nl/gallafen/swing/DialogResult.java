package nl.gallafen.swing;

import javax.swing.JOptionPane;

/** Answer to a yes/no(/cancel) question asked with a confirm dialog. */
public enum DialogResult {
  YES, NO, CANCEL;

  /**
   * Maps the value returned by {@link JOptionPane#showConfirmDialog}; a dialog closed without an
   * answer counts as CANCEL.
   */
  public static DialogResult fromOption(int option) {
    switch (option) {
      case JOptionPane.YES_OPTION:
        return YES;
      case JOptionPane.NO_OPTION:
        return NO;
      default:
        return CANCEL;
    }
  }
}
