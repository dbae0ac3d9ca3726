package nl.gallafen.train.swing.palette;

/**
 * Receives the actions on the buttons of an item palette.
 */
public interface PaletteListener {

  /**
   * A button was double clicked or space was pressed on it.
   */
  void onPrimaryAction();

  /**
   * Delete or backspace was pressed on a button.
   */
  void onSecondaryAction();

  /**
   * A state change was asked for the selected item, with a modifier key held.
   */
  void onStateChanged(boolean state);

  /**
   * Another button of the palette was selected.
   */
  void onSelectionChanged();
}
