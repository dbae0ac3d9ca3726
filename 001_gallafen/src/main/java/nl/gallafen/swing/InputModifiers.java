package nl.gallafen.swing;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.util.PlatformInfo;

/**
 * Centralizes input modifier checks for shortcuts and mouse clicks.
 */
public final class InputModifiers {

  public static final int SHIFT_MASK = InputEvent.SHIFT_DOWN_MASK;
  public static final int ALT_MASK = InputEvent.ALT_DOWN_MASK;
  public static final int CTRL_MASK = InputEvent.CTRL_DOWN_MASK;
  public static final int META_MASK = InputEvent.META_DOWN_MASK;

  /**
   * Mac shortcuts use Command (meta); other systems use Control. Read once at class load.
   */
  private static boolean useMetaKey = PlatformInfo.current().getOsType().isMacOs();

  /**
   * {@link InputEvent} mask that can be combined with additional masks in order
   * to create keyboard shortcuts.
   * 
   * @see java.awt.Toolkit#getMenuShortcutKeyMask()
   */
  public static int getShortcutMask() {
    return useMetaKey ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
  }

  public static boolean isShortcutDown(MouseEvent e) {
    return useMetaKey ? e.isMetaDown() : e.isControlDown();
  }

  public static boolean isShortcutDown(KeyEvent e) {
    return useMetaKey ? e.isMetaDown() : e.isControlDown();
  }

  public static boolean isAltDown(MouseEvent e) {
    return e.isAltDown();
  }

  public static boolean isAltDown(KeyEvent e) {
    return e.isAltDown();
  }

  public static boolean isShiftDown(MouseEvent e) {
    return e.isShiftDown();
  }

  public static boolean isShiftDown(KeyEvent e) {
    return e.isShiftDown();
  }

  /**
   * @param e
   *          The mouse event; may not be {@code null}
   * @return {@code true} if the mouse clicked twice
   */
  public static boolean isDoubleClick(MouseEvent e) {
    // Exactly two; a third click in the same series gives 3 and is not a double click.
    return e.getClickCount() == 2;
  }

  private InputModifiers() {
  }

}
