package nl.gallafen.swing.input;

import java.awt.event.InputEvent;

import nl.gallafen.swing.InputModifiers;

/**
 * Reads the modifier keys of input events the way the platform means them.
 */
public final class InputUtil
{
    private InputUtil()
    {
    }

    /**
     * @return whether the menu shortcut key of the platform (Command on macOS, Ctrl elsewhere) is
     *         held down
     */
    public static boolean isMenuShortcutDown(InputEvent e)
    {
        return (e.getModifiersEx() & InputModifiers.getShortcutMask()) != 0;
    }
}
