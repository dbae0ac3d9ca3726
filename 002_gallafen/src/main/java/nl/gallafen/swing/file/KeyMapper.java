package nl.gallafen.swing.file;

import java.awt.event.KeyEvent;

import nl.gallafen.util.KeyStroke2;

/**
 * Turns the keys pressed on a component into the key strokes that items of the layout are bound
 * to.
 */
public final class KeyMapper {

	private KeyMapper() {
	}

	/**
	 * @return whether an item can be bound to the key: any key but a modifier key or an undefined
	 *         one
	 */
	public static boolean isBindable(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_UNDEFINED:
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_META:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_ALT_GRAPH:
			return false;
		default:
			return true;
		}
	}

	/**
	 * @return the key stroke of the event: its key code with the modifier keys held down
	 */
	public static KeyStroke2 toChord(KeyEvent event) {
		return KeyStroke2.ofCode(event.getKeyCode(), event.isShiftDown(), event.isControlDown(), event.isMetaDown(),
				event.isAltDown(), event.isAltGraphDown());
	}
}
