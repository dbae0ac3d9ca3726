/*
 * Beeper variant holding the AWT default toolkit; install replaces Beeper's shared instance, so
 * later static Beeper calls fetch this object.
 */
package nl.gallafen.util;

import java.awt.Toolkit;

public final class ToolkitBeeper extends Beeper {

    public static void install() {
        setInstance(new ToolkitBeeper());
    }

    private final Toolkit toolkit;

    private ToolkitBeeper() {
        toolkit = Toolkit.getDefaultToolkit();
    }

    @Override public void beep() {
        toolkit.beep();
    }

}
