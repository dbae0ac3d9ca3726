package nl.gallafen.swing.print;

import javax.swing.JMenu;

import nl.gallafen.swing.InputModifiers;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;

/**
 * Menu handling for the print preview's page view.
 */
final class PrintMenu extends AbstractMouseHandler {

    private final JMenu menu = new JMenu();

    /**
     * @param component Page view being handled.
     */
    public PrintMenu(final PageCanvas component) {
        super(component);

        // The menu binds its shortcuts with the platform's shortcut modifier before it is added to
        // the popup menu.
        buildZoomMenu(menu, InputModifiers.getShortcutMask());

        // Hook the menu into the popup menu.
        popupMenu.add(menu);
    }
}
