/*
 * Gives platform-aware modifier checks: the shortcut modifier is Meta on macOS and Control
 * elsewhere, and the accelerator mask and both isShortcutDown overloads read the same flag, so
 * they always agree; the other helpers only forward to the event.
 */
package nl.gallafen.swing;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.util.Platform;

/**
 * Base modifier masks and checks.
 * <p>
 * Use static import for easy access.
 *
 */
public final class ModifierKeys {
	
	/** Shift */
	public static final int SHIFT_MASK = InputEvent.SHIFT_DOWN_MASK;
	/** Alt */
	public static final int ALT_MASK = InputEvent.ALT_DOWN_MASK;
	/** Control */
	public static final int CTRL_MASK = InputEvent.CTRL_DOWN_MASK;
	/** Meta */
	public static final int META_MASK = InputEvent.META_DOWN_MASK;
	
	/**
	 * Set once when the class loads, from the host OS type; every shortcut method branches on this
	 * value.
	 */
	private static boolean useMetaKey = Platform.getInstance().getOsType().isMacOs();
	
	public static int getAcceleratorModifier() {
		// Returns an extended DOWN_MASK modifier, matching the mask constants above rather than
		// the older InputEvent masks.
		return useMetaKey ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
	}
	
	public static boolean isShortcutDown(final MouseEvent ev) {
		return useMetaKey ? ev.isMetaDown() : ev.isControlDown();
	}
	
	public static boolean isShortcutDown(final KeyEvent ev) {
		return useMetaKey ? ev.isMetaDown() : ev.isControlDown();
	}
	
	public static boolean isAltDown(final MouseEvent ev) {
		return ev.isAltDown();
	}
	
	public static boolean isAltDown(final KeyEvent ev) {
		return ev.isAltDown();
	}
	
	public static boolean isShiftDown(final MouseEvent ev) {
		return ev.isShiftDown();
	}
	
	public static boolean isShiftDown(final KeyEvent ev) {
		return ev.isShiftDown();
	}
	
	public static boolean isDoubleClick(final MouseEvent ev) {
		// Only a count of exactly two matches, so a triple click (count 3) returns false.
		return (ev.getClickCount() == 2);
	}
	
	private ModifierKeys() {
	}
	
}
